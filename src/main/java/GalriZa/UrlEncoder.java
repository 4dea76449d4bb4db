package GalriZa;

public class UrlEncoder extends aja implements xxa
{
  private gpa delegate;

  public UrlEncoder()
  {
  }

  /** An encoder that passes its messages on to delegate. */
  public UrlEncoder(gpa delegate)
  {
    this.delegate = delegate;
  }
  
  public static String encodeUrl(String urlstr) throws ComponentException{

    	nx encodeUrl = new nx(null,new Object());
		encodeUrl.a(sla.j(urlstr));
		encodeUrl.b(3);
		encodeUrl.d(2);
		String temp1 = sla.n(encodeUrl.e());
		//Encode *
		StringBuffer tmpEnc = new StringBuffer();
		// Post-processing of the encoded string: '*' becomes %2a, and a final '.' becomes %2E.
		for(int i=0;i<temp1.length();i++){
			char ch = temp1.charAt(i);
			if (ch =='*'){
				tmpEnc.append("%2a");				
			}else
			//%20 becomes a space again, except within the last three characters
			//A trailing '.' is encoded as %2E
			if (i<temp1.length()-3 && ch=='%' && temp1.charAt(i+1)=='2' &&temp1.charAt(i+2)=='0'){
				tmpEnc.append(' ');
				i=i+2;
			}else if (i==temp1.length()-1 && ch=='.'){				
				tmpEnc.append("%2E");
			}else{
				tmpEnc.append(ch);
			}			
		}

		return tmpEnc.toString();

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
  public void a(int type, String text)
  {
	    // Only this kind of message is passed on, and only when a delegate is set; the other
	    // callbacks do nothing.
	    if (delegate != null)
	      delegate.a(type, text);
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
