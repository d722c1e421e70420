package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public enum RefFilters {
    NAME;

    /** A predicate over ref names; the empty text lets every name pass. */
    @NotNull
    public Predicate parse(@NotNull String text) {
        return text.isEmpty() ? ConstantStringPredicate.ALWAYS_TRUE : LeadingWildcardMatcherFactory.DEFAULT.toMatcher(text);
    }
}
