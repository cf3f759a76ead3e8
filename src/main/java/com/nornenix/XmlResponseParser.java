/*
 * Reads the errCode and errInfo attributes of the first Resp element in an XML string and returns
 * them as a pair. A parse failure, a null input or a document with no Resp element all give null.
 */
package com.nornenix;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlResponseParser {

    /**
     * Parses an XML string to extract 'errCode' and 'errInfo' from <Resp> tag.
     *
     * @param xmlResponse The XML string to parse.
     * @return Pair<String, String> with errCode as first and errInfo as second, or null.
     */
    public static Pair<String, String> parseResponse(String xmlResponse) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are left unexpanded instead of being replaced by their content.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The string is turned into bytes with the platform default charset before parsing.
            InputStream is = new ByteArrayInputStream(xmlResponse.getBytes());
            Document document = builder.parse(is);
            document.getDocumentElement().normalize();

            // Resp is matched anywhere in the tree, not only at the root, and only the first match
            // is read.
            NodeList respList = document.getElementsByTagName("Resp");

            if (respList != null && respList.getLength() > 0) {
                Node respNode = respList.item(0);
                if (respNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element respElement = (Element) respNode;
                    // getAttribute returns an empty string rather than null for a missing
                    // attribute, so a Resp without errCode still gives a pair.
                    String errCode = respElement.getAttribute("errCode");
                    String errInfo = respElement.getAttribute("errInfo");

                    // Both values are also printed to standard output.
                    System.out.println("errCode: " + errCode);
                    System.out.println("errInfo: " + errInfo);

                    return new Pair<>(errCode, errInfo);
                }
            }
        } catch (Exception e) {
            // Any error is logged and falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }
}
