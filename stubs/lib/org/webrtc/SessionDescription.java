// Stand-in for the WebRTC Android API (org.webrtc, the 2015-era libjingle build the call code is
// written against). No media is captured, encoded or sent: the stand-in keeps the objects, the
// session descriptions and the state changes the app signals over its own server.
package org.webrtc;

import java.util.Locale;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(Type.class, canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
