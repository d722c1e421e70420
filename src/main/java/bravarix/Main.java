/*
 * Checks the command line, opens the repository and, if a file is given, makes its path relative
 * to the work tree. It then builds the window and runs the SWT event loop until the shell is
 * closed. The constructor lays out the sashes, loads the log rows from HEAD through load, and adds
 * the graph, id, author and date columns with a menu of graph toggles. It also ties a CommitModel
 * to the files and file views. A row selected in the log is passed as its Commit, or null, to
 * every listener in commitListeners in the order they were added.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start and the window: the log on top; under it the refs area, and the files area with
 * the file area below it; at the bottom the notification area. Views join the selected commit
 * through commitListeners.
 */
public final class Main {
    final List<Consumer<Commit>> commitListeners = new ArrayList<>();
    final Shell shell;
    final LogTable log;
    final GraphColumn graph;
    final Composite refsArea;
    final Composite filesArea;
    final Composite fileArea;
    final Composite notificationArea;
    final RefPublisher publisher = new RefPublisher();

    public static void main(String[] args) throws Exception {
        // A wrong argument count exits with status 2; a bad repository or file path exits with
        // status 1.
        if (args.length < 1 || args.length > 2) {
            System.err.println("Usage: java -jar bravarix.jar <repository> [<file>]");
            System.exit(2);
        }
        FileSystems.configure();
        File dir = Path.of(args[0]).toAbsolutePath().normalize().toFile();
        FileRepositoryBuilder builder = new FileRepositoryBuilder().setFS(FileSystems.CACHED.getFs()).setMustExist(true);
        // The ceiling is the parent of dir, so the search for the Git directory looks at dir
        // itself and does not climb into its parents.
        if (builder.addCeilingDirectory(dir.getParentFile()).findGitDir(dir).getGitDir() == null) {
            System.err.println(args[0] + ": not a Git repository");
            System.exit(1);
        }
        // Try-with-resources closes the repository only after the event loop has ended and the
        // display has been disposed.
        try (org.eclipse.jgit.lib.Repository repository = builder.build()) {
            FsPath file = null;
            if (args.length > 1) {
                // A null result is taken to mean the path lies outside the work tree, and is
                // reported just below.
                file = PathUtils.relativize(repository.getWorkTree().toPath(), Path.of(args[1]).toAbsolutePath().normalize());
                if (file == null) {
                    System.err.println(args[1] + ": not inside the work tree of " + args[0]);
                    System.exit(1);
                }
            }
            Display display = new Display();
            Main main = new Main(display, dir.getPath(), repository, file);
            main.shell.open();
            // Events are dispatched until the main shell is disposed, and the thread sleeps
            // whenever the event queue is empty.
            while (!main.shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            display.dispose();
        }
    }

    Main(@NotNull Display display, @NotNull String title, @NotNull org.eclipse.jgit.lib.Repository repository, @Nullable FsPath file) throws IOException, RefLoadException {
        shell = new Shell(display);
        shell.setText(title + " - Bravarix");
        shell.setLayout(new GridLayout());
        // The outer vertical sash puts the log above the row of views; its weights of 3:2 are set
        // near the end of the constructor.
        SashForm main = new SashForm(shell, SWT.VERTICAL);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        log = new LogTable(main);
        // Within the views row, the refs area is on the left, and a vertical sash on the right
        // holds the files area above the file area.
        SashForm views = new SashForm(main, SWT.HORIZONTAL);
        refsArea = new Composite(views, SWT.NONE);
        SashForm files = new SashForm(views, SWT.VERTICAL);
        filesArea = new Composite(files, SWT.NONE);
        fileArea = new Composite(files, SWT.NONE);
        for (Composite area : new Composite[] {refsArea, filesArea, fileArea}) {
            area.setLayout(new FillLayout());
        }
        // The notification area is a direct child of the shell, outside the sash, so it fills the
        // width at the bottom without taking extra height.
        notificationArea = new Composite(shell, SWT.NONE);
        notificationArea.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));

        // Load gives null for a repository without a commit. The graph then uses
        // OnRefsProvider.NONE and a tracking map built from Ancestor.DEFAULT, and the refs tree
        // and the rows are skipped below.
        GroupingResult result = load(repository, file, publisher);
        graph = new GraphColumn(result != null ? RepoGroupSource.provider(result.getLookup()) : OnRefsProvider.NONE,
            result != null ? result.getTrackingMap() : new BranchTrackingMap(Ancestor.DEFAULT), new ColorTheme());
        // The graph column gets the table control before it is added, and it is added ahead of
        // every other column.
        graph.setControl(log.getControl());
        log.addColumn(graph);
        List<GraphSettings.Toggle> toggles = new ArrayList<>();
        // The instance is built only to fill toggles from the graph's settings and is not kept.
        new LogGraphSettings(toggles, graph);
        Menu menu = new Menu(log.getControl());
        for (GraphSettings.Toggle toggle : toggles) {
            MenuItem item = new MenuItem(menu, SWT.CHECK);
            item.setText(toggle.label());
            item.setSelection(toggle.value().get());
            // A checked or cleared item writes its toggle, then hands the log its current items
            // again so the change takes effect.
            item.addListener(SWT.Selection, e -> {
                toggle.value().set(item.getSelection());
                log.setItems(log.getItems());
            });
        }
        log.getControl().setMenu(menu);
        log.addColumn(new CommitIdColumn());
        // Both anonymous columns cast every row to RefItemBase to read the author and the date, so
        // every log row must be of that type.
        log.addColumn(new AbbreviatedNameColumn() {
            @Override
            protected String abbreviate(@NotNull AbstractRowItem ref, @Nullable AbstractRowItem previous) {
                return ((RefItemBase) ref).getValue().author();
            }
        });
        log.addColumn(new DateColumn(new DateFormatConfig("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss Z")) {
            @Override
            protected Date getDate(AbstractRowItem item) {
                return ((RefItemBase) item).getValue().date();
            }
        });
        CommitModel model = new CommitModel(repository);
        CommitFilesView filesView = new CommitFilesView(model, new Messages(), new Preferences("bravarix"), new Resources());
        filesView.createControl(filesArea);
        FileOriginsView fileView = new FileOriginsView(fileArea, new Repository(repository));
        // Each change of the model refreshes the files view, then shows the displayed commit and
        // the selected change in the file view.
        model.addListener(() -> {
            filesView.update(model);
            fileView.show(model.displayedCommitId().commit(), model.selectedChange());
        });
        // The model is registered before the refs tree, so it hears of each selection first.
        commitListeners.add(model::requestCommit);
        log.addSelectionListener(row -> {
            // An empty selection passes null to every listener.
            Commit commit = row != null ? ((AbstractRowItem) row).getCommit() : null;
            commitListeners.forEach(listener -> listener.accept(commit));
        });

        if (result != null) {
            RefsTree refsTree = new RefsTree(refsArea, publisher.getSnapshot(), result.getTrackingMap());
            commitListeners.add(refsTree::setCommit);
            // The rows come as a raw list and each one is cast to RefItem. setSelection is called
            // once for every row marked as selected.
            List rows = result.getRefs().getCachedItems();
            log.setItems(rows);
            for (Object row : rows) {
                if (((RefItem) row).isSelected()) {
                    log.setSelection(true, new RowItem[] {(RowItem) row});
                }
            }
            // A row matches the jump filter when any ref of its parent ref other than
            // Ancestor.NONE has a name the filter accepts.
            RefJumpSelector.create(log, (row, filter) -> ((RefItem) row).getParentRef().refs().stream().anyMatch(ref -> !ref.equals(Ancestor.NONE) && filter.test(ref.getName())));
        }
        // The log gets three fifths of the height and the views row gets two fifths.
        main.setWeights(new int[] {3, 2});
        shell.setSize(1000, 700);
        UpdateChecker.start(new NotificationManager(notificationArea));
    }

    /** Loads the log from HEAD and sorts its rows; null when HEAD has no commit yet. */
    @Nullable
    static GroupingResult load(@NotNull org.eclipse.jgit.lib.Repository repository, @Nullable FsPath file, @NotNull RefPublisher publisher) throws IOException, RefLoadException {
        // Resolving HEAD gives null when it points to no commit yet, as in a new repository, and
        // the caller then builds an empty window.
        ObjectId head = repository.resolve(Constants.HEAD);
        if (head == null) {
            return null;
        }
        Snapshot snapshot = new Snapshot(repository);
        // The supplier always returns the same snapshot, so the refs passed here and any later
        // request read one consistent state.
        GroupingResult result = RefGroups.loadRefs(publisher, new Commit(repository.parseCommit(head)), new RefOptions(file), snapshot.getRefs(), new RefRequest(() -> snapshot));
        // The rows are sorted before they are returned, so the constructor's setItems receives
        // them in order.
        result.getRefs().sortItems();
        return result;
    }
}
