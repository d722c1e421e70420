package bravarix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a log row for RefGroups.buildGroups: the tags that match a pattern of
 * tagGrouping.patterns form a group under that pattern, from the first to the last by name; the
 * other refs stay ungrouped.
 */
public final class RepoGroupSource implements GroupSource {
    private static final Map<String, RefPattern> PATTERNS = new LinkedHashMap<>();
    static {
        for (String regex : new TagGroupingProp().getValue().trim().split("\\s+")) {
            if (!regex.isEmpty()) {
                PATTERNS.put(regex, new RefPattern(regex));
            }
        }
    }

    private final List<RefGroup> groups = new ArrayList<>();
    private final List<Ancestor> ungrouped = new ArrayList<>();
    private final RefLookup lookup;

    public RepoGroupSource(@NotNull ParentRef row, @NotNull RefLookup lookup) {
        this.lookup = lookup;
        Map<String, List<Ancestor>> tags = new LinkedHashMap<>();
        for (Ancestor ref : row.refs()) {
            String group = !ref.isMerge() ? null : PATTERNS.keySet().stream()
                .filter(regex -> PATTERNS.get(regex).matcher(ref.getFullName()).matches()).findFirst().orElse(null);
            if (group != null) {
                tags.computeIfAbsent(group, regex -> new ArrayList<>()).add(ref);
            } else {
                ungrouped.add(ref);
            }
        }
        tags.forEach((regex, refs) -> {
            refs.sort(Comparator.comparing(Ancestor::getName));
            groups.add(new RefGroup(regex, List.of(refs.get(0)), List.of(refs.get(refs.size() - 1))));
        });
    }

    @Override
    @NotNull
    public List getGroups() {
        return groups;
    }

    @Override
    @NotNull
    public List getUngrouped() {
        return ungrouped;
    }

    @Override
    @NotNull
    public RefPattern.Lookup getPatterns() {
        return PATTERNS::get;
    }

    @Override
    @Nullable
    public Commit getCommitOf(@NotNull Ancestor ref) {
        return lookup.getCommit(ref);
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
