/*
 * A node of the tree GeoParser builds: value is the element's trimmed text and children holds its
 * nested elements. The list is kept as it was passed in, without a copy.
 */
package sdk.lib.common.net;

import java.util.List;

/**
 * One element of an XML reply: its text and its child elements in document order.
 */
public final class IpInfo {
    private final String value;
    private final List<IpInfo> children;

    public IpInfo(String value, List<IpInfo> children) {
        this.value = value;
        this.children = children;
    }

    public String getValue() {
        return value;
    }

    public List<IpInfo> getChildren() {
        return children;
    }
}
