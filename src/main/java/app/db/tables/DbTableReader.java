/*
 * Lazily created singleton that reads table names from an XML resource, collecting the first
 * attribute of each table start tag in document order.
 */
package app.db.tables;

import android.content.res.XmlResourceParser;

import com.weltetia.sdk.jddb.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import appcontext.AppContextProvider;

/**
 * 通过 xml 获取所有表名
 *
 */
public final class DbTableReader {

    public static DbTableReader instance;

    /**
     * Synchronized, so concurrent first calls share one instance, bound to the db_tables XML
     * resource.
     */
    public static synchronized DbTableReader getInstance() {
        if (null == instance) {
            instance = new DbTableReader();
            instance.tableXmlResId = R.xml.db_tables;
        }
        return instance;
    }

    public int tableXmlResId;

    public ArrayList<String> getTableNames() {
        ArrayList<String> tableNames = new ArrayList<>();
        XmlResourceParser xmlParser = AppContextProvider.getResources().getXml(tableXmlResId);
        try {
            int eventType = xmlParser.getEventType();
            /* 文档没有结束 */
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "table".equals(xmlParser.getName())) {
                    // Takes the attribute at index 0 whatever its name, so the table name must be
                    // the first attribute.
                    tableNames.add(xmlParser.getAttributeValue(0));
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        } finally {
            // On a parse or read error the names collected so far are returned, and the parser is
            // closed in every case.
            xmlParser.close();
        }
        return tableNames;
    }
}
