package bravarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of one commit for RefGroups.buildGroups. The refs whose full name matches a tag-grouping
 * pattern (setting tagGrouping.patterns: regular expressions separated by spaces) form that
 * pattern's group, from its first ref to the others; the grouped refs are what More holds. The
 * other refs stay ungrouped.
 */
public final class RepoGroupSource implements GroupSource {
    static final String PATTERNS = System.getProperty("tagGrouping.patterns", "refs/tags/(?<name>v\\d.*)");

    private final RefLookup lookup;
    private final Map<String, RefPattern> patterns = new HashMap<>();
    private final List<RefGroup> groups = new ArrayList<>();
    private final List<Ancestor> ungrouped = new ArrayList<>();
    private final List<Ancestor> grouped = new ArrayList<>();

    public RepoGroupSource(@NotNull List<Ancestor> refs, @NotNull RefLookup lookup, @NotNull String patternList) {
        this.lookup = lookup;
        Map<String, List<Ancestor>> members = new LinkedHashMap<>();
        for (String regex : patternList.trim().split("\\s+")) {
            if (!regex.isEmpty()) {
                patterns.put(regex, new RefPattern(regex));
                members.put(regex, new ArrayList<>());
            }
        }
        for (Ancestor ref : refs) {
            members.keySet().stream().filter(name -> patterns.get(name).matcher(ref.getFullName()).matches()).findFirst()
                .map(members::get).orElse(ungrouped).add(ref);
        }
        members.forEach((name, list) -> {
            if (!list.isEmpty()) {
                groups.add(new RefGroup(name, list.subList(0, 1), list.size() > 1 ? list.subList(1, list.size()) : list));
                grouped.addAll(list);
            }
        });
    }

    /**
     * The row labels of the log: each commit's refs, grouped by the setting's patterns.
     */
    @NotNull
    public static OnRefsProvider provider(@NotNull RefLookup lookup) {
        return ref -> new RepoGroupSource(ref.refs(), lookup, PATTERNS);
    }

    /**
     * The grouped refs, each on its own.
     */
    @NotNull
    public GroupSource getMore() {
        return new RepoGroupSource(grouped, lookup, "");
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
        return patterns::get;
    }

    @Override
    @Nullable
    public Commit getCommitOf(@NotNull Ancestor ref) {
        return lookup.getCommit(ref);
    }

    @Override
    public boolean hasMore() {
        return !grouped.isEmpty();
    }
}
