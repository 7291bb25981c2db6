/*
 * Downloads an XML document over HTTP and turns its adtype and layout elements into two lists of
 * XmlInfo records. read fetches the document and, only on status 200, parses it with DOM and
 * passes it to _buildStructures, which hands each element to a per-tag builder. The two lists are
 * the shared state, and callers get copies of them. Nothing clears the lists, so each successful
 * read appends to what earlier reads stored.
 */
package com.soldelin.pokemap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlStructure {

    XmlInfo _xmlType;

    List<XmlInfo> _adtypes = new ArrayList<>();
    List<XmlInfo> _layouttypes = new ArrayList<>();

    /**
     * Returns true only when the status is 200 and every element was built. Any exception from the
     * network, the parser or a bad attribute is printed and turned into false. A failure inside
     * _buildStructures leaves the lists holding the elements built before it.
     */
    public boolean read(Context context, String url) {
        boolean success = false;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet uri = new HttpGet(url);
            HttpResponse resp = client.execute(uri);

            // Status OK
            StatusLine status = resp.getStatusLine();
            if (status.getStatusCode() == HttpStatus.SC_OK) {

                // Construyendo un objeto Document
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // No resolver entidades externas del documento remoto
                factory.setExpandEntityReferences(false);
                // The parser implementation may reject either feature, and the catch lets parsing
                // go on with whatever settings were accepted.
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // el parser no admite estas opciones
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(resp.getEntity().getContent());

                _buildStructures(context, doc);


                success = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This runs on success and on exception alike, so the client's connections are
            // released before returning.
            client.getConnectionManager().shutdown();
        }
        return success;
    }

    void _buildStructures(Context context, Document doc) {
        // getElementsByTagName matches at any depth in document order, so list order follows the
        // XML.
        NodeList result = doc.getElementsByTagName("adtype");
        for (int i = 0; i < result.getLength(); i++) {
            Node node = result.item(i);
            XmlInfo info = _buildXmlInfoAdType(context, node);
            _adtypes.add(info);
        }
        result = doc.getElementsByTagName("layout");
        for (int i = 0; i < result.getLength(); i++) {
            Node node = result.item(i);
            XmlInfo info = _buildXmlInfoLayout(context, node);
            _layouttypes.add(info);
        }
    }

    /**
     * A missing attribute makes getNamedItem return null, which throws NullPointerException, and
     * non-integer text throws NumberFormatException; either way read returns false. For example,
     * admob="1" appnext="0" yields admob 1 and appnext 0.
     */
    XmlInfo _buildXmlInfoAdType(Context context, Node node) {
        NamedNodeMap map = node.getAttributes();
        String admob = map.getNamedItem("admob").getNodeValue();
        String appnext = map.getNamedItem("appnext").getNodeValue();
        XmlInfo info = new XmlInfo();
        info.admob = Integer.parseInt(admob);
        info.appnext = Integer.parseInt(appnext);
        return info;
    }
    /**
     * All seven attributes must be present and forceExit must be an integer, or the exception
     * reaches read. The strings are stored as written, with no trimming.
     */
    XmlInfo _buildXmlInfoLayout(Context context, Node node) {
        NamedNodeMap map = node.getAttributes();
        String msgEs = map.getNamedItem("messageEs").getNodeValue();
        String msgEn = map.getNamedItem("messageEn").getNodeValue();

        String btnYEn = map.getNamedItem("buttonYesEn").getNodeValue();
        String btnNEn = map.getNamedItem("buttonNoEn").getNodeValue();

        String btnYEs = map.getNamedItem("buttonYesEs").getNodeValue();
        String btnNEs = map.getNamedItem("buttonNoEs").getNodeValue();

        String forceExit = map.getNamedItem("forceExit").getNodeValue();

        XmlInfo info = new XmlInfo();
        info.forceExit = Integer.parseInt(forceExit);
        info.messageEn = msgEn;
        info.messageEs = msgEs;

        info.buttonYesEn = btnYEn;
        info.buttonNoEn = btnNEn;

        info.buttonYesEs = btnYEs;
        info.buttonNoEs = btnNEs;
   
        return info;

    }

    public enum XmlType {
        Layout,
        AdType
    }

    /**
     * One record type serves both tags, so the fields the other tag never sets stay 0 or null.
     */
    public class XmlInfo {
        public int forceExit;
        public int admob;
        public int appnext;
        public String messageEn;
        public String messageEs;
        public String buttonYesEn;
        public String buttonNoEn;
        public String buttonYesEs;
        public String buttonNoEs;

        @Override
        public XmlInfo clone() {
            XmlInfo info = new XmlInfo();
            info.forceExit=this.forceExit;
            info.admob=this.admob;
            info.appnext=this.appnext;
            info.messageEn=this.messageEn;
            info.messageEs=this.messageEs;
            info.buttonYesEn=this.buttonYesEn;
            info.buttonNoEn=this.buttonNoEn;
            info.buttonYesEs=this.buttonYesEs;
            info.buttonNoEs=this.buttonNoEs;
            return info;
        }
    }

    /**
     * Each call builds a new list of copies, so callers cannot alter the stored records. Before
     * any successful read the result is empty.
     */
    public List<XmlInfo> layoutTypes() {
        List<XmlInfo> xml = new ArrayList<>();
        for (XmlInfo info : _layouttypes) {
            xml.add(info.clone());
        }
        return xml;
    }

    public List<XmlInfo> adTypes() {
        List<XmlInfo> xml = new ArrayList<>();
        for (XmlInfo info : _adtypes) {
            xml.add(info.clone());
        }
        return xml;
    }



}
