/*
 * Tests the ASN.1 codec classes by round trips: each decoded input must encode back to identical
 * bytes. The JDK supplies reference encodings for algorithm parameters and EC public keys, and
 * reference cipher output for the block decoder. Other tests check error codes for malformed
 * input, element bounds, OID names and compression method names.
 */
package GalriZa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ietf.jgss.Oid;
import org.junit.Test;

public class CodecTest {
    private static final HexFormat HEX = HexFormat.of();
    /**
     * OIDs named SHA1 and SHA256, compared against the decoded hash fields.
     */
    private static final String SHA1 = "1.3.14.3.2.26", SHA256 = "2.16.840.1.101.3.4.2.1";

    /** Decodes the AlgorithmIdentifier { oid, the JDK's DER of spec }, checks it encodes back the same. */
    private static Asn1Element params(String oid, String name, AlgorithmParameterSpec spec) throws Exception {
        AlgorithmParameters jdk = AlgorithmParameters.getInstance(name);
        jdk.init(spec);
        byte[] o = new Oid(oid).getDER();
        byte[] p = jdk.getEncoded();
        ByteArrayOutputStream der = new ByteArrayOutputStream();
        // The SEQUENCE length is written as one byte, so this holds only while OID and parameters
        // together stay under 128 bytes.
        der.write(0x30);
        der.write(o.length + p.length);
        der.write(o);
        der.write(p);
        // The caller casts the content parser to the parameter class it expects for that OID.
        return decode(new AlgorithmParser(), der.toByteArray()).contentParser;
    }

    private static AlgorithmParser decode(AlgorithmParser parser, byte[] der) {
        parser.decodeStrict(der);
        // Round trip: the bytes re-encoded after decoding must equal the input.
        assertArrayEquals(der, parser.getEncoded());
        return parser;
    }

    @Test
    public void algorithmParametersFromTheJdkDecodeIntoFieldsAndEncodeAgain() throws Exception {
        // The MGF1 hash comes from MGF1ParameterSpec.SHA384 and is decoded separately from the
        // SHA-256 message hash.
        PssParameters pss = (PssParameters) params("1.2.840.113549.1.1.10", "RSASSA-PSS",
                new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA384, 32, 1));
        assertEquals(SHA256, pss.hashOid);
        assertEquals("2.16.840.1.101.3.4.2.2", pss.mgfHashOid);
        assertEquals(32, pss.saltLength);
        assertEquals(1, pss.trailerField);
        // The default spec is SHA-1 with a 20-byte salt, so the decoded fields must carry those
        // values rather than the previous ones.
        pss = (PssParameters) params("1.2.840.113549.1.1.10", "RSASSA-PSS", PSSParameterSpec.DEFAULT);
        assertEquals(SHA1, pss.mgfHashOid);
        assertEquals(20, pss.saltLength);
        OaepParameters oaep = (OaepParameters) params("1.2.840.113549.1.1.7", "OAEP", new OAEPParameterSpec(
                "SHA-256", "MGF1", MGF1ParameterSpec.SHA1, new PSource.PSpecified("abc".getBytes())));
        assertEquals(SHA256, oaep.hashOid);
        assertEquals(SHA1, oaep.mgfHashOid);
        assertEquals("abc", new String(oaep.label));
        byte[] iv = "8 bytes!".getBytes();
        // The 40 effective key bits are decoded as version 160, not as 40.
        Rc2Parameters rc2 = (Rc2Parameters) params("1.2.840.113549.3.2", "RC2", new RC2ParameterSpec(40, iv));
        assertEquals(160, rc2.version);
        assertArrayEquals(iv, rc2.iv);
        byte[] nonce = "twelve bytes".getBytes();
        // The 96-bit tag length decodes as icvLength 12, a count of bytes.
        GcmParameters gcm = (GcmParameters) params("2.16.840.1.101.3.4.1.46", "GCM", new GCMParameterSpec(96, nonce));
        assertArrayEquals(nonce, gcm.nonce);
        assertEquals(12, gcm.icvLength);
        // A named curve spec encodes as the curve's OID, decoded into an OidElement.
        OidElement curve = (OidElement) params("1.2.840.10045.2.1", "EC", new ECGenParameterSpec("secp256r1"));
        assertEquals("1.2.840.10045.3.1.7", curve.oid);
    }

    @Test
    public void emptyAlgorithmParserTakesAbsentAndUnknownParameters() {
        // With no parameters after the OID the content parser reports an unknown length; when
        // parameters are present their tag is kept, here 5, the universal NULL tag.
        AlgorithmParser sha256 = decode(new EmptyAlgorithmParser(), HEX.parseHex("300b0609608648016503040201"));
        assertEquals(SHA256, sha256.algorithmOid.oid);
        assertFalse(sha256.contentParser.isLengthKnown());
        assertEquals(5, decode(new EmptyAlgorithmParser(), HEX.parseHex("300d06092a864886f70d0101010500")).contentParser.tag);
    }

    @Test
    public void decoderRefusesTruncatedInputATagMismatchAndAnUnclosedIndefiniteLength() {
        // Code i is expected for input i; fail is reached only when decoding does not throw.
        int[] codes = {447, 222, 446};
        String[] inputs = {"300b06096086480165030402", "3003020100", "3080060355040305000101"};
        for (int i = 0; i < codes.length; i++) {
            try {
                new AlgorithmParser().decodeStrict(HEX.parseHex(inputs[i]));
                fail(inputs[i]);
            } catch (ComponentException e) {
                assertEquals(codes[i], e.getCode());
            }
        }
    }

    @Test
    public void sliceAndHasMoreContentFollowTheElementsBounds() {
        byte[] nullInSequence = HEX.parseHex("30020500");
        Asn1Element element = new Asn1Element();
        // The element at offset 2 takes two bytes, so decodeAt returns 4, the offset just past it.
        assertEquals(4, element.decodeAt(nullInSequence, 2));
        assertArrayEquals(HEX.parseHex("0500"), element.slice(nullInSequence));
        byte[] indefinite = HEX.parseHex("308005000000");
        Asn1Element sequence = new Asn1Element();
        int content = sequence.decodeHeader(indefinite, 0);
        // Two bytes into the indefinite-length content, the remaining bytes end it, so no more
        // content is reported.
        assertEquals("true false", sequence.hasMoreContent(indefinite, content) + " "
                + sequence.hasMoreContent(indefinite, content + 2));
    }

    @Test
    public void ecPublicKeyEncoderWritesWhatTheJdkKeyDoes() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        ECPublicKey key = (ECPublicKey) generator.generateKeyPair().getPublic();
        byte[] point = new byte[66];
        // Byte 0 stays zero and byte 1 holds 4, the uncompressed-point marker; X fills bytes 2 to
        // 33 and Y bytes 34 to 65.
        point[1] = 4;
        for (BigInteger v : new BigInteger[] {key.getW().getAffineX(), key.getW().getAffineY()}) {
            byte[] b = v.toByteArray();
            // toByteArray may add a sign byte or return fewer than 32 bytes; taking the low bytes
            // and right-aligning them pads short values with zeros. Example: a 33-byte array is
            // copied from index 1, 32 bytes to offset 2.
            int n = Math.min(b.length, 32);
            System.arraycopy(b, b.length - n, point, v == key.getW().getAffineX() ? 34 - n : 66 - n, n);
        }
        EcPublicKeyEncoder encoder = new EcPublicKeyEncoder();
        encoder.curveName = "1.2.840.10045.3.1.7";
        encoder.publicKey = point;
        assertArrayEquals(key.getEncoded(), encoder.getEncoded());
    }

    @Test
    public void oidNames() {
        assertEquals("CN", Asn1Element.lookupOidName("2.5.4.3"));
        assertNull(Asn1Element.lookupOidName(null));
    }

    @Test
    public void keyedBlockDecoderDecryptsBlowfish() throws Exception {
        byte[] vector = HEX.parseHex("4ef997456198dd78");
        assertArrayEquals(new byte[8], new KeyedBlockDecoder(new byte[8], vector, 0, 8, 0).readAllBytes());
        byte[] key = "a key of 16 byte".getBytes();
        byte[] plain = "twenty-four bytes of it.".getBytes();
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
        byte[] source = new byte[27];
        // The cipher text sits at offset 3 of a 27-byte buffer, so the decoder must honour its
        // start offset.
        cipher.doFinal(plain, 0, 24, source, 3);
        // Asking for 21 of the 24 bytes must yield exactly the first 21 plain bytes.
        assertArrayEquals(Arrays.copyOf(plain, 21), new KeyedBlockDecoder(key, source, 3, 21, 0).readAllBytes());
    }

    @Test
    public void compressionParamsNameTheMethodId() {
        assertEquals("LZMA2", CompressionParams.forId(0x21).name);
        // An unknown id is named by its hex digits.
        assertEquals("7777", CompressionParams.forId(0x7777).name);
    }
}
