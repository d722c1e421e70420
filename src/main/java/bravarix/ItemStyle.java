package bravarix;

public enum ItemStyle {
}
