/*
 * Client side of the AQ XML exchange: turns an AQxmlClientRequest into an XML document, posts it
 * with Basic authentication to a fixed URL and returns the response body as text. A cookie set by
 * the server on one post is kept in sess_cookie and sent with later posts, so one instance stays
 * in one server session. The converter is created on first use and reused; printAQxmlRequest runs
 * the same conversion with no network call.
 */
package oracle.AQ.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

public class AQxmlSession
{
  /**
   * Only the name=value part of a Set-Cookie header, from the most recent post whose response set
   * one; null until then.
   */
  String                sess_cookie = null;
  String                 http_user = null;
  String                 password = null;
  String                 dest_url;
  HttpURLConnection      url_conn;
  /**
   * Created as an AQxmlIdapConverter on first use and reused for every later request.
   */
  AQxmlGenConverter      doc_conv = null;


  AQxmlSession() 
  {
    http_user = null;
    password = null;
    doc_conv = null;
  }
  /*********************/
  /*****  PUBLIC *******/
  /*********************/
  public AQxmlSession(String applet_url, 
                      String http_user, 
                      String password)
  {
    this.http_user = http_user;
    this.password = password;
    AQxmlDebug.println("URL: " + applet_url);
    dest_url = applet_url;
    url_conn = null;
    doc_conv = null;
  }

  /* no response object is built on the client side; always returns null */
  public AQxmlServerResponse createAQxmlResponse(String  response, 
                                                 DOMParser parser)
  {
    AQxmlConverter conv = null;

    return null;
  }
  /**
   * Keeps only the text before the first ';' of the Set-Cookie header, dropping its attributes, so
   * "ID=abc; Path=/" gives "ID=abc"; returns null when the response has no such header.
   */
  static String  getHttpCookie(HttpURLConnection url_cn)
  {
    String cookie = null;
    int    idx = 0;
    String ret_cookie = url_cn.getHeaderField("Set-Cookie");

    AQxmlDebug.trace(4, "AQxmlSession.getHttpCookie", "HTTP cookie header "+ 
                     ret_cookie);
    if (ret_cookie != null)
    {
      idx = ret_cookie.indexOf(';');
      cookie = (idx >= 0) ? ret_cookie.substring(0, idx) : ret_cookie;
    }

    AQxmlDebug.trace(4, "AQxmlSession.getHttpCookie", "Cookie: " + 
                     cookie);
    return cookie;

  }

  /**
   * Posts one request and returns the response body. The headers and method are set first because
   * HttpURLConnection accepts them only before it connects, which happens at getOutputStream.
   */
  public String  postAQxmlRequest(AQxmlClientRequest request)
    throws AQxmlException
  {
    URL                url = null;
    XMLDocument        xml_doc = null;
    String             data = null;
    StringWriter       str_writer = null;
    PrintWriter        pr_writer = null;
    OutputStream       out_stream  = null;
    PrintWriter owriter = null;
    ObjectOutputStream obj_stream = null;
    String             ret_str = null;
    String ret_cookie = null;

    try
    {

      url = new URL(dest_url);
      url_conn = (HttpURLConnection) url.openConnection();

      /* set user password for basic authentication */

      setUserPassword(url_conn, http_user, password);

      /* If cookie is not null, then set cookie */

      if (sess_cookie != null)
        setHttpCookie(url_conn, sess_cookie);
      url_conn.setRequestMethod("POST");     

      url_conn.setDoOutput(true);
      url_conn.setDoOutput(true);

      url_conn.setUseCaches(false);
      url_conn.setRequestProperty("Content-Type", "text/xml");

      str_writer = new StringWriter();
      pr_writer = new PrintWriter(str_writer);

      xml_doc = new XMLDocument();


      if (doc_conv == null)
        doc_conv = new AQxmlIdapConverter();
      doc_conv.generateDOMDocument(xml_doc, request);

      xml_doc.print(pr_writer);
      data = str_writer.toString();
      AQxmlDebug.println("Generated XML: ");
      AQxmlDebug.println(data);


      out_stream = url_conn.getOutputStream();
      owriter = new PrintWriter(out_stream);

      owriter.println(data); /* write on HTTP output stream */
      owriter.flush();
      out_stream.flush();
      out_stream.close(); 
      // Getting the input stream waits for the server's reply, so the Set-Cookie check that
      // follows sees it; a new cookie replaces the stored one, and a missing one keeps it.
      url_conn.getInputStream();
      ret_cookie = getHttpCookie(url_conn);
      if (ret_cookie != null)
        sess_cookie = ret_cookie;

      ret_str = readHttpResponse(url_conn);
    }
    catch (AQxmlException aqxml_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSession.postAQxmlRequest-ex", aqxml_ex);
      throw aqxml_ex;
    }
    catch (IOException ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSession.postAQxmlRequest-ex", ex);
      // Network and stream failures are rethrown as error 403 carrying the cause.
      AQxmlError.throwAQEx(403, ex);
    }
    return ret_str;
  }

  /**
   * Returns the XML text the converter produces for a request, the same text postAQxmlRequest
   * would send, without opening a connection.
   */
  public String  printAQxmlRequest(AQxmlClientRequest request)
    throws AQxmlException
  {
    XMLDocument        xml_doc = null;
    String             data = null;
    StringWriter       str_writer = null;
    PrintWriter        pr_writer = null;
    OutputStream       out_stream  = null;
    OutputStreamWriter owriter = null;
    ObjectOutputStream obj_stream = null;
    String             ret_str = null;
    String ret_cookie = null;

    try
    {
      str_writer = new StringWriter();
      pr_writer = new PrintWriter(str_writer);
      xml_doc = new XMLDocument();
      if (doc_conv == null)
        doc_conv = new AQxmlIdapConverter();
      doc_conv.generateDOMDocument(xml_doc, request);

      xml_doc.print(pr_writer);
      data = str_writer.toString();
      AQxmlDebug.println("Generated XML: \n" + data);
    }
    catch (AQxmlException aqxml_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSession.printAQxmlRequest-ex", aqxml_ex);
      throw aqxml_ex;
    }
    catch (IOException ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSession.printAQxmlRequest-ex", ex);
      AQxmlError.throwAQEx(403, ex);
    }
    return data;
  }


  /**
   * Logs status, length and type, then reads the body line by line, ending each line with \n, so
   * lines a and b come back as "a\nb\n". An IOException becomes error 403; other exceptions are
   * logged and whatever was read so far is returned.
   */
  static String  readHttpResponse(HttpURLConnection url_cn)
    throws AQxmlException
  {
    String line = null;
    StringBuffer data = null;
    BufferedReader bReader = null;

    try
    {
        data = new StringBuffer();
        AQxmlDebug.println("HTTP response code is " + url_cn.getResponseCode());
        AQxmlDebug.println("HTTP Content Length: " +  
                            url_cn.getContentLength());
        AQxmlDebug.println("HTTP Content Type: " +  
                            url_cn.getContentType());
        InputStream istream = url_cn.getInputStream();
        InputStreamReader ireader = new InputStreamReader(istream);
        bReader = new BufferedReader(ireader);

        while ((line = bReader.readLine()) != null)
          data.append(line + "\n");
        AQxmlDebug.println("HTTP Content: \n" + data.toString());
    }
    catch (IOException ex)
    {
        AQxmlDebug.println("Exception-1: " + ex);
        AQxmlError.throwAQEx(403, ex);
    }
    catch (Exception ex)
    {
        AQxmlDebug.println("Exception-1: " + ex);
    }
    finally
    {
        if (bReader != null)
        {
          try
          {
            bReader.close();
          }
          catch (IOException close_ex)
          {
          }
        }
    }
    if (data != null)
      return data.toString();
    else
      return null;
  }

  /**
   * A null cookie leaves the connection without a Cookie header.
   */
  static void setHttpCookie(HttpURLConnection url_cn,
                            String cookie)
  {
    AQxmlDebug.trace(4, "AQxmlSession.setHttpCookie", "Cookie: " + 
                     cookie);
    if (cookie != null)
      url_cn.setRequestProperty("Cookie",  cookie);
  }
  /**
   * Sets the Basic Authorization header from user:passwd encoded by AQxmlBase64Encoder, so user u
   * and password p give "Basic " followed by the encoding of "u:p".
   */
  static void setUserPassword(HttpURLConnection url_cn,
                                     String user,
                                     String passwd) throws AQxmlException
  {
    AQxmlBase64Encoder enc = null;
    String userpwd = null;
    String enc_userpwd = null;

    userpwd = user + ":" + passwd;
    enc = new AQxmlBase64Encoder(userpwd);
    enc_userpwd = enc.processString();
    AQxmlDebug.println("Setting User::  " + user);
    url_cn.setRequestProperty("Authorization","Basic " + enc_userpwd);
  }

}
