package inc.z5link.wlxxt.model;

public class FilterModel {
    public String from;
    public String to;
    public int filterKind;
    public int filterId;
}
