package app.calbedor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import app.discovery.Endpoint;
import app.discovery.DescribedEndpoint;

import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.EncryptionType;

import app.connection.CommonUtils;
import app.connection.Log2;

import org.xmlpull.v1.XmlPullParserException;

import platform.android.ServiceConfig;
import platform.android.ServiceFactory;

/**
 * Reads a calbedor XML resource and collects one described endpoint for each valid service
 * element.
 */
public class ConfigParser {
    public final Context context;
    public final ServiceFactory factory;
    public List<DescribedEndpoint> services = new LinkedList<DescribedEndpoint>();
    public List<Endpoint> descriptors = new LinkedList<Endpoint>();
    public String packageName;
    
    /**
     * Stays null until parseConfig resets it to an empty string, so the list is rebuilt on each
     * parse.
     */
    public String serviceIds;
    
    public ConfigParser(final Context context, final ServiceFactory factory) {
        this.context = context;
        this.factory = factory;
    }
    
    /**
     * Reads the child elements of one service element; 2 is the pull parser's START_TAG.
     */
    public final DescribedEndpoint parseService(final XmlResourceParser parser) throws XmlPullParserException, IOException {
        final ServiceConfig config = new ServiceConfig();
        config.context = this.context;
        config.packageName = this.packageName;
        // The loop stops at the first event that is not a start tag, normally the service's end
        // tag after nextText has consumed each child's end tag.
        while (parser.next() == 2) {
            final String name = parser.getName();
            if (name.equals("sid")) {
                config.serviceId = parser.nextText();
            } else if (name.equals("accessLevel")) {
                final AccessLevel level = AccessLevel.fromString(parser.nextText());
                if (level != null) {
                    config.accessLevels.add(level);
                } else {
                    Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Access Level Not Parsed");
                }
            } else if (name.equals("accessLevels")) {
                // The plural forms hold one nested element per value; the inner loop ends on the
                // container's end tag.
                while (parser.next() == 2) {
                    final AccessLevel level = AccessLevel.fromString(parser.nextText());
                    if (level != null) {
                        config.accessLevels.add(level);
                    } else {
                        Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Access Level Not Parsed");
                    }
                }
            } else if (name.equals("security")) {
                final EncryptionType eType = EncryptionType.fromName(parser.nextText());
                if (eType != null) {
                    config.securityLevels.add(eType);
                } else {
                    Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Security Level Not Parsed");
                }
            } else if (name.equals("securities")) {
                while (parser.next() == 2) {
                    final EncryptionType eType = EncryptionType.fromName(parser.nextText());
                    if (eType != null) {
                        config.securityLevels.add(eType);
                    } else {
                        Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Security Level Not Parsed");
                    }
                }
            } else if (name.equals("startAction")) {
                config.startAction = parser.nextText();
            } else if (name.equals("startService")) {
                config.startService = parser.nextText();
            } else if (name.equals("flags")) {
                while (parser.next() == 2) {
                    final ConnectionFlags ff = ConnectionFlags.findByName(parser.nextText());
                    if (ff != null) {
                        config.flags.add(ff);
                    } else {
                        Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Security Level Not Parsed");
                    }
                }
            } else if (name.equals("version")) {
                final String text = parser.nextText();
                try {
                    // Short.valueOf rejects text outside -32768 to 32767, so such a version is
                    // logged and left unset.
                    config.version = Short.valueOf(text);
                } catch (NumberFormatException e) {
                    Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Version Level Not Parsed:" + text);
                }
            } else if (name.equals("appData")) {
                config.appData = parser.nextText();
            } else {
                // An unknown tag is logged and skipped together with its content, so the next call
                // to next sees a sibling.
                Log2.warning("WhisperlinkConfig", "Imparseable Tag " + name);
                this.skipElement(parser);
            }
        }
        // Without a service id the service is dropped, and null is returned to the caller.
        if (CommonUtils.isNullOrEmpty(config.serviceId)) {
            Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, Service ID must be specified");
            return null;
        }
        // Builds the log text, for example "a, b, " after two services.
        this.serviceIds = this.serviceIds + config.serviceId + ", ";
        return this.factory.create(config);
    }
    
    public final void parseConfig(final XmlResourceParser parser) throws XmlPullParserException, IOException {
        // The first next moves past START_DOCUMENT so the following next reaches the root element.
        parser.next();
        this.serviceIds = "";
        if (parser.next() == 2 && parser.getName().equals("calbedor")) {
            while (parser.next() == 2) {
                if (parser.getName().equals("services")) {
                    while (parser.next() == 2 && parser.getName().equals("service")) {
                        // parseService can return null, so the list may contain null entries.
                        this.services.add(this.parseService(parser));
                    }
                } else {
                    this.skipElement(parser);
                }
            }
            Log2.info("WhisperlinkConfig", "Found services: " + this.serviceIds + " for package: " + this.packageName);
            // 3 is END_TAG; either way the parser is closed, and only the log message differs.
            if (parser.getEventType() == 3 && parser.getName().equals("calbedor")) {
                parser.close();
            } else {
                Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, aborting");
                parser.close();
            }
        } else {
            // The parser is left open on this path.
            Log2.warning("WhisperlinkConfig", "Invalid Calbedor XML, aborting");
        }
    }
    
    public void parse(final XmlResourceParser xml, final String packageName) throws Resources.NotFoundException, PackageManager.NameNotFoundException, XmlPullParserException, IOException {
        this.packageName = packageName;
        this.parseConfig(xml);
    }
    
    // Skips the current start tag together with all of its nested elements.
    public final void skipElement(final XmlResourceParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        // Must start on a start tag so the depth count begins at 1 for that element.
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        // Each nested start adds one and each end removes one; the end tag that matches the start
        // returns depth to 0.
        while (depth != 0) {
            switch (parser.next()) {
                case 2: {
                    ++depth;
                    continue;
                }
                case 3: {
                    --depth;
                    continue;
                }
            }
        }
    }
}
