package GalriZa;

import java.io.File;
import java.util.ArrayDeque;

/**
 * The base of the query-execution trace loggers: the lock, the node ids, the open operations and
 * their timing, where the trace goes, and the hooks a logger writes.
 */
abstract class sie {
    /** How much a statement costs; the trace names it unless it is NONE. */
    enum Impact { NONE, LOW, MEDIUM, HIGH }

    protected static final Impact a_3 = Impact.NONE;

    protected final Object b = new Object();
    /** The root element of the trace. */
    protected String c = "QueryTrace";
    protected int d;
    /** The statement whose result set is traced: the last executed one. */
    protected SqlStatement e;
    /** The trace file, "" for a trace kept in memory. */
    protected String f;
    /** Whether results are being read (set once every operation is closed). */
    protected boolean g;
    /** Terse: no ranks, object text, impact or times. */
    protected boolean h;
    protected Impact j;
    private final ArrayDeque<Long> started = new ArrayDeque<Long>();

    /**
     * impact 0-3 is the level (LOW makes the trace terse); with isLogDirSet the trace goes to
     * trace.xml in logDir, else to memory.
     */
    protected sie(int impact, String logDir, boolean isLogDirSet) {
        j = Impact.values()[impact];
        h = j == Impact.LOW;
        f = isLogDirSet ? new File(logDir, "trace.xml").getPath() : "";
    }

    protected boolean a() {
        return !h;
    }

    protected boolean as_() {
        return !h;
    }

    /** How long the operation being closed ran. */
    protected String c() {
        return started.isEmpty() ? "" : (System.nanoTime() - started.pop()) / 1000000 + " ms";
    }

    /** The statement of an executed call; its result set is the one traced. */
    protected SqlStatement c(ynb statement) {
        return e = statement.statement;
    }

    /** The SQL of an element pushdown left unsupported; null leaves it out. */
    protected String a(Object element, vqb sqld) throws Exception {
        return sqld.a(element);
    }

    public abstract void b();

    /** The trace so far, as XML. */
    public abstract String at_();

    public abstract void d() throws Exception;

    protected abstract void a(ynb statement, String procName, String[] argNames, String[] argValues) throws Exception;

    protected abstract void a(ynb statement, String query) throws Exception;

    protected abstract void a(ynb statement, String procName, int sliceNum) throws Exception;

    protected abstract void a(SqlStatement stmt, String message) throws Exception;

    protected abstract void a(String message) throws Exception;

    /** Closes the current operation, with its error or result set. */
    protected abstract void a(Exception exception, rob rs) throws Exception;

    protected abstract void a(String event, cje category) throws Exception;

    protected abstract void a(int sliceNum, String message) throws Exception;

    protected abstract void a(nob eval, rpb evalRange) throws Exception;

    /** The parameters of an executed statement. */
    protected abstract void a(ynb statement) throws Exception;

    /** An open operation: its statement and the one it runs in; it is timed from its creation. */
    protected class zie {
        private final SqlStatement statement;
        private final zie parent;

        /** desc and id go into the trace, not into the node. */
        protected zie(SqlStatement statement, String desc, int id) {
            this(statement, (zie) null);
        }

        private zie(SqlStatement statement, zie parent) {
            this.statement = statement;
            this.parent = parent;
            started.push(System.nanoTime());
        }

        zie a(SqlStatement statement, String desc, int id) {
            return new zie(statement, this);
        }

        zie c() {
            return parent;
        }

        SqlStatement a() {
            return statement;
        }
    }
}
