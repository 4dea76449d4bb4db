/*
 * Percent-encodes a string as UTF-8 through ByteEncoder and then adjusts the result character by
 * character; as a LoadListener an instance forwards onMessage to its delegate, and its other
 * callbacks have empty bodies.
 */
package GalriZa;

public class UrlEncoder extends Constants implements LoadListener
{
  private MessageListener delegate;

  public UrlEncoder()
  {
  }

  /** An encoder that passes its messages on to delegate. */
  public UrlEncoder(MessageListener delegate)
  {
    this.delegate = delegate;
  }
  
  public static String encodeUrl(String urlstr) throws ComponentException{

    	ByteEncoder encoder = new ByteEncoder(null,new Object());
		encoder.setDecodedData(Utf8.encode(urlstr));
		encoder.setFormat(3);
		encoder.setAction(2);
		// The encoded bytes are decoded back as UTF-8 so that the loop can scan them as
		// characters.
		String encoded = Utf8.decode(encoder.encode());
		//Encode *
		StringBuffer result = new StringBuffer();
		for(int i=0;i<encoded.length();i++){
			char ch = encoded.charAt(i);
			if (ch =='*'){
				result.append("%2a");				
			}else
			//%20 becomes a space again, except within the last three characters
			//A trailing '.' is encoded as %2E
			if (i<encoded.length()-3 && ch=='%' && encoded.charAt(i+1)=='2' &&encoded.charAt(i+2)=='0'){
				result.append(' ');
				i=i+2;
			}else if (i==encoded.length()-1 && ch=='.'){				
				result.append("%2E");
			}else{
				result.append(ch);
			}			
		}

		return result.toString();

  }

  @Override
  public void q_(String message)
  {
    ;
  }

  @Override
  public void c(String message)
  {
    ;
  }

  @Override
  public void a(String messageCode,
                        String catCode,
                        String caption,
                        boolean sliceBreak)
  {
    ;
  }

  @Override
  public void x_(String message)
  {
    ;
  }

  @Override
  public void a_(String messageCode, String messageText)
  {
    ;
  }


  @Override
  public void onMessage(int type, String text)
  {
	    // The no-argument constructor leaves delegate null, so messages are then dropped.
	    if (delegate != null)
	      delegate.onMessage(type, text);
 }

  @Override
  public void a(String machineName, String[] taskStates)
  {
   ;
  }

  @Override
  public void b(String eventCode, String eventText, String timestamp,
          boolean sliceBreak) {
      ;
  }

  @Override
  public void b(String messageCode, String messageText) {}

  @Override
  public void r_(String loadName) {}

  @Override
  public void f(String loadKey) {}

  @Override
  public void g(String msgText){}

}
