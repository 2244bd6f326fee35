/*
 * Holds the parts of an XML message signature and writes them as a SIGNATURE element in the access
 * namespace. genxml builds the tree lazily: SIGNEDINFO is created at most once, by the first of
 * canonicalization method, signature method, digest method or digest value that is set, and a
 * REFERENCE under it at most once for the digest method or value. The signature value goes
 * directly under SIGNATURE, and the accessors only read and write fields.
 */
package oracle.AQ.xml;

import oracle.jdbc.util.RepConversion;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AQxmlSignature
{
  /**
   * Each field defaults to null, and genxml leaves a null field out of the element it builds.
   */
  String CanonicalAlgo;
  String DigestAlgo;
  String SignatureAlgo;
  String Certificate;

  byte [] DigestValue;
  byte [] SignatureValue;

  /**
   * Appends SIGNATURE to node and fills it from whichever fields are non-null, so with every field
   * null an empty SIGNATURE element is still added. doc must be an XMLDocument or the casts throw
   * ClassCastException, and the certificate is never written here.
   */
  void genxml(Document doc, Node node) throws AQxmlException
  {
    Node msgHeaderNode;
    msgHeaderNode =
      ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                         "SIGNATURE");
    node.appendChild(msgHeaderNode);

    Node SignInfoNode = null;
    // siginfo and refinfo record whether SIGNEDINFO and REFERENCE already exist, so later fields
    // are added to the same parent instead of creating a second one.
    boolean siginfo = false;

    String canalgo = getCanalgo();
    if (canalgo != null)
    {
      siginfo = true;
      SignInfoNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "SIGNEDINFO");
      msgHeaderNode.appendChild(SignInfoNode);
      Node CanalgoNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "CANONICALIZATIONMETHOD");
      ((Element)CanalgoNode).setAttribute("algorithm", canalgo);
      SignInfoNode.appendChild(CanalgoNode);
    }

    String sigalgo = getSigalgo();
    if (sigalgo != null)
    {
      if (!siginfo)
      {
        SignInfoNode =
          ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                             "SIGNEDINFO");
        msgHeaderNode.appendChild(SignInfoNode);
        siginfo = true;
      }
      Node SigalgoNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "SIGNATUREMETHOD");
      ((Element)SigalgoNode).setAttribute("algorithm", sigalgo);
      SignInfoNode.appendChild(SigalgoNode);
    }

    String digalgo = getDigalgo();
    boolean refinfo = false;
    Node ReferenceNode = null;

    if (digalgo != null)
    {
      if (!siginfo)
      {
        SignInfoNode =
          ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                             "SIGNEDINFO");
        msgHeaderNode.appendChild(SignInfoNode);
        siginfo = true;
      }
      ReferenceNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "REFERENCE");
      SignInfoNode.appendChild(ReferenceNode);
      refinfo = true;
      Node DigalgoNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "DIGESTMETHOD");
      ((Element)DigalgoNode).setAttribute("algorithm", digalgo);
      ReferenceNode.appendChild(DigalgoNode);
    }

    byte[] digval = getDigval();

    // Example: with only the digest value set, the earlier blocks are skipped and this block
    // creates SIGNEDINFO and REFERENCE itself, giving SIGNATURE, SIGNEDINFO, REFERENCE,
    // DIGESTVALUE.
    if (digval != null)
    {
      if (!siginfo)
      {
        SignInfoNode =
          ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                             "SIGNEDINFO");
        msgHeaderNode.appendChild(SignInfoNode);
        siginfo = true;
      }
      if (!refinfo)
      {
        ReferenceNode =
          ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                             "REFERENCE");
        SignInfoNode.appendChild(ReferenceNode);
        refinfo = true;
      }
      Node DigvalNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "DIGESTVALUE");
      // Raw bytes are written as the string from RepConversion.bArray2String inside a text node.
      String hexString = RepConversion.bArray2String(digval);
      Node rawData = doc.createTextNode(hexString);
      DigvalNode.appendChild(rawData);
      ReferenceNode.appendChild(DigvalNode);
    }
    byte[] sigval = getSignature();
    // SIGNATUREVALUE goes beside SIGNEDINFO, not inside it, and does not need SIGNEDINFO to exist.
    if (sigval != null)
    {
      Node SigvalNode =
        ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                           "SIGNATUREVALUE");
      String hexString = RepConversion.bArray2String(sigval);
      Node rawData = doc.createTextNode(hexString);
      SigvalNode.appendChild(rawData);
      msgHeaderNode.appendChild(SigvalNode);
    }
  }

  public String getCanalgo()
  {
    return CanonicalAlgo;
  }

  public String getCertificate()
  {
    return Certificate;
  }

  public String getDigalgo()
  {
    return DigestAlgo;
  }

  public byte[] getDigval()
  {
    return DigestValue;
  }

  public String getSigalgo()
  {
    return SignatureAlgo;
  }

  public byte[] getSignature()
  {
    return SignatureValue;
  }

  public void setCanalgo(String canalgo)
  {
    this.CanonicalAlgo = canalgo;
  }

  public void setCertificate(String incertificate)
  {
    Certificate = incertificate;
  }

  public void setDigalgo(String digalgo)
  {
    this.DigestAlgo = digalgo;
  }

  /**
   * The array is kept by reference, so the caller's later changes to it appear in the next genxml
   * output.
   */
  public void setDigval(byte[] digval)
  {
    this.DigestValue = digval;
  }

  public void setSigalgo(String sigalgo)
  {
    this.SignatureAlgo = sigalgo;
  }

  public void setSignature(byte[] signature)
  {
    this.SignatureValue = signature;
  }

}
