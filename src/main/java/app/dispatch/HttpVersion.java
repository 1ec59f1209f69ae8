/*
 * Holds a protocol version as two ints, parses it from a token such as "HTTP/1.1" and formats it
 * back; kind decides whether toString uses that form, and readBounds reuses the same two ints for
 * a view's left and top offsets.
 */
package app.dispatch;

import android.view.View;

import widgets.ContentViewHolder;

public final class HttpVersion {

    // kind 5 holds an HTTP protocol version in major/minor
    public final int kind;
    public int major;
    public int minor;

    public HttpVersion() {
        this.kind = 5;
        major = 1;
        minor = 1;
    }

    public HttpVersion(int major, int minor, int kind) {
        this.kind = kind;
        this.major = major;
        this.minor = minor;
    }

    public HttpVersion(int kind) {
        this.kind = kind;
    }

    public HttpVersion(String version) {
        this.kind = 5;
        // A token not starting with "HTTP/" or shorter than eight characters leaves major and
        // minor at 0, so "HTTP/2" yields 0 and 0.
        if (!version.startsWith("HTTP/") || version.length() <= 7) {
            return;
        }
        // One digit is read on each side of the dot: for "HTTP/1.1" the slash is at 4, so
        // substring(5,6) gives "1" and substring(7,8) gives "1".
        int major = Integer.parseInt(version.substring(version.indexOf('/') + 1, version.indexOf('/') + 2));
        int minor = Integer.parseInt(version.substring(version.indexOf('/') + 3, version.indexOf('/') + 4));
        this.major = major;
        this.minor = minor;
    }

    public int minorToCode() {
        switch (minor) {
            case 2:
                return 10;
            case 22:
                return 0x40000000;
            case 29:
                return 12;
            case 23:
                return 15;
            case 42:
                return 16;
            case 5:
                return 11;
            default:
                // Minor values not listed above map to 0.
                return 0;
        }
    }

    public void readBounds(ContentViewHolder holder) {
        final View view = holder.itemView;
        major = view.getLeft();
        minor = view.getTop();
        view.getRight();
        view.getBottom();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 5:
                return "HTTP/" + major + "." + minor;
            default:
                return super.toString();
        }
    }
}
