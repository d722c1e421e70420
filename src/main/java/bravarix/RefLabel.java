package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefLabel implements RefGroupItem {

    final String  label;
    private final Ancestor ref;
    private final Ancestor otherRef;
    private final boolean  current;

    public RefLabel(@NotNull String label, @NotNull Ancestor ref, @Nullable Ancestor otherRef, boolean current) {
        super();
        this.label     = label;
        this.ref      = ref;
        this.otherRef  = otherRef;
        this.current  = current;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    @Nullable
    public ItemStyle getStyle() {
        return this.ref.isStyled() ? ItemStyle.plain : null;
    }

    @Override
    public boolean isCurrent() {
        return this.current;
    }

    @Override
    @NotNull
    public String getLabel() {
        return this.label;
    }

    @Override
    @NotNull
    public String getSortKey() {
        return "\u0000" + this.label;
    }

    @Override
    public void describe(@NotNull StyledText text) {
        text.append("This is the state of the file as present in ");
        text.appendRef(this.ref.getName());
        if (this.otherRef != null) {
            text.append("...");
            text.appendRef(this.otherRef.getName());
        }

        text.append(".");
        text.appendLines(2);
        text.append("The " + Prefs.settingName() + " can be configured by " + Prefs.settingPath());
    }
}
