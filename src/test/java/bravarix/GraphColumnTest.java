package bravarix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class GraphColumnTest {
    @Test
    void refLabelsOfARowInEachStartingRefFormat(@TempDir File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            git.commit().setAllowEmpty(true).setMessage("First").call();
            git.tag().setName("v1.0").call();
            git.tag().setName("v1.1").call();
            git.tag().setName("other").call();
            RevCommit head = git.commit().setAllowEmpty(true).setMessage("Second").call();
            git.branchCreate().setName("topic").call();
            RefUpdate remote = git.getRepository().updateRef("refs/remotes/origin/main");
            remote.setNewObjectId(head);
            remote.forceUpdate();
        }
        System.setProperty("tagGrouping.patterns", "refs/tags/(?<name>v.*)");
        try {
            for (String format : new String[] {"full", "short", "none"}) {
                System.setProperty("tagGrouping.startingRefFormat", format);
                // RefGroups and RepoGroupSource read the settings once per class loader
                ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
                    @Override
                    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                        if (!name.startsWith("bravarix.")) {
                            return super.loadClass(name, resolve);
                        }
                        synchronized (getClassLoadingLock(name)) {
                            Class<?> type = findLoadedClass(name);
                            if (type == null) {
                                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                                    byte[] bytes = in.readAllBytes();
                                    type = defineClass(name, bytes, 0, bytes.length);
                                } catch (IOException e) {
                                    throw new ClassNotFoundException(name, e);
                                }
                            }
                            return type;
                        }
                    }
                };
                Method copiedRows = loader.loadClass(GraphColumnTest.class.getName()).getDeclaredMethod("copiedRows", File.class, loader.loadClass(Tree2.class.getName()));
                copiedRows.setAccessible(true);
                Object rows = copiedRows.invoke(null, dir, null);
                String tags = format.equals("full") ? "v1.0-v1.1" : format.equals("short") ? "v1.0+" : "v1.0";
                assertEquals(List.of("(main, topic, origin/main) Second", "(" + tags + ", other, <More>) First"), rows, format);
            }
        } finally {
            System.clearProperty("tagGrouping.patterns");
            System.clearProperty("tagGrouping.startingRefFormat");
        }
    }

    @Test
    void fileLogShowsRenamesOnTheirCommits(@TempDir File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            File deep = new File(dir, "some/deepest");
            deep.mkdirs();
            Files.writeString(new File(dir, "a.txt").toPath(), "one\ntwo\nthree\n");
            commit(git, "Add");
            new File(dir, "other.txt").createNewFile();
            commit(git, "Other file");
            new File(dir, "a.txt").renameTo(new File(dir, "b.txt"));
            commit(git, "Rename");
            new File(dir, "b.txt").renameTo(new File(deep, "b.txt"));
            commit(git, "Move");
            new File(deep, "b.txt").renameTo(new File(deep, "c.txt"));
            commit(git, "Rename deep");
        }
        assertEquals(List.of("[Renamed] (main) Rename deep", "[Moved from /] Move", "[Renamed from a.txt] Rename", "Add"),
            copiedRows(dir, Tree2.parse("some/deepest/c.txt")));
    }

    @Test
    void renameNeedsOnePathRemovedAndOneAdded() {
        RenamedRefRenderer renderer = new RenamedRefRenderer(item -> List.of(), item -> null, new RefColorScheme(new ColorTheme())) {
            @Override
            protected void drawRow(GraphNode row, int x, int y, int width, int descent, GC gc, Color fore, Color back, Display display, RenderState state,
                                   ColumnMetrics metrics, Event event) {
            }

            @Override
            protected List findRefPairs(GraphNode row, boolean autoCreate) {
                return row.getPairs(autoCreate);
            }

            @Override
            protected GraphLayout createLayout() {
                return null;
            }
        };
        String[][][] cases = {{{"a", "b"}, {"c"}}, {{"a"}, {"a", "b"}}, {{"a", "b"}, {"a"}}, {{"d/a"}, {"e/f/a"}}};
        List<String> labels = new ArrayList<>();
        for (String[][] paths : cases) {
            GraphNode child = node(paths[0]);
            child.addParent(node(paths[1]));
            StringBuilder text = new StringBuilder();
            renderer.appendText(child, text);
            labels.add(text.toString());
        }
        assertEquals(List.of("[Paths changed (ambiguous)] ", "", "", "[Moved from /e/f] "), labels);
    }

    @Test
    void refColorsTagBeforeRemoteBeforeLocal() {
        ColorTheme theme = new ColorTheme();
        RefColorScheme scheme = new RefColorScheme(theme);
        Commit commit = new Commit(new RevCommit(ObjectId.zeroId()) {});
        List<Color> colors = new ArrayList<>();
        for (String ref : new String[] {"refs/tags/v1", "refs/remotes/origin/main", "refs/heads/main", "HEAD", "refs/notes/commits"}) {
            Ancestor ancestor = Ancestor.fromFullName(ref);
            colors.add(scheme.getRefColor(new RefEntry(ancestor, commit, false, false, true, ancestor.isStyled() ? ItemStyle.plain : null, null, null, null)));
        }
        assertEquals(List.of(theme.getColor("graph.tag"), theme.getColor("graph.branch.remote"), theme.getColor("graph.branch.local"),
            theme.getColor("graph.branch.other"), theme.getColor("graph.branch.other")), colors);
    }

    /** The graph column's text of each row, as Ctrl+C copies it, in the window opened on dir. */
    static List<String> copiedRows(File dir, Tree2 file) throws Exception {
        Display display = new Display();
        try (org.eclipse.jgit.lib.Repository repository = Git.open(dir).getRepository()) {
            Main window = new Main(display, "test", repository, file);
            List<String> rows = new ArrayList<>();
            for (Object row : window.log.getItems()) {
                StringBuilder text = new StringBuilder();
                window.graph.appendText((GraphNode) row, text);
                rows.add(text.toString());
            }
            return rows;
        } finally {
            display.dispose();
        }
    }

    private static void commit(Git git, String message) throws Exception {
        git.add().addFilepattern(".").call();
        git.add().addFilepattern(".").setUpdate(true).call();
        git.commit().setMessage(message).call();
    }

    private static GraphNode node(String... paths) {
        GraphNode node = new GraphNode(null) {
            @Override
            public long getCommitTime() {
                return 0;
            }
        };
        for (String path : paths) {
            node.getPairs(true).add(Tree2.parse(path));
        }
        return node;
    }
}
