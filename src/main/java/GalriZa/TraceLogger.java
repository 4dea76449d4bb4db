package GalriZa;

import java.io.File;
import java.util.ArrayDeque;

/**
 * The base of the query-execution trace loggers: the lock, the node ids, the open operations and
 * their timing, where the trace goes, and the hooks a logger writes.
 */
abstract class TraceLogger {
    /** How much a statement costs; the trace names it unless it is NONE. */
    enum Impact { NONE, LOW, MEDIUM, HIGH }

    protected final Object lock = new Object();
    /** The root element of the trace. */
    protected String rootElement = "QueryTrace";
    protected int lastNodeId;
    /** The statement whose result set is traced: the last executed one. */
    protected SqlStatement tracedStatement;
    /** The trace file, "" for a trace kept in memory. */
    protected String traceFile;
    /** Whether results are being read (set once every operation is closed). */
    protected boolean readingResults;
    /** Terse: no ranks, object text, impact or times. */
    protected boolean terse;
    protected Impact impact;
    /**
     * Start times of open operations, newest first. Each TraceNode pushes one and elapsedTime pops
     * the latest, so operations must close in the reverse order of opening.
     */
    private final ArrayDeque<Long> started = new ArrayDeque<Long>();

    /**
     * impact 0-3 is the level (LOW makes the trace terse); with isLogDirSet the trace goes to
     * trace.xml in logDir, else to memory.
     */
    protected TraceLogger(int impact, String logDir, boolean isLogDirSet) {
        // impact must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException.
        this.impact = Impact.values()[impact];
        // Only LOW is terse. NONE still traces in full.
        terse = this.impact == Impact.LOW;
        // logDir is used only when isLogDirSet is true.
        traceFile = isLogDirSet ? new File(logDir, "trace.xml").getPath() : "";
    }

    protected boolean showImpact() {
        return !terse;
    }

    protected boolean showTimes() {
        return !terse;
    }

    /** How long the operation being closed ran. */
    protected String elapsedTime() {
        // With no open operation this gives empty text. Nanoseconds are cut to whole milliseconds,
        // so 2,500,000 ns shows as "2 ms".
        return started.isEmpty() ? "" : (System.nanoTime() - started.pop()) / 1000000 + " ms";
    }

    /** The statement of an executed call; its result set is the one traced. */
    protected SqlStatement setTracedStatement(ExecutedStatement statement) {
        // Assigns and returns in one step, so the caller gets the statement just recorded.
        return tracedStatement = statement.statement;
    }

    /** The SQL of an element pushdown left unsupported; null leaves it out. */
    protected String sqlOf(Object element, SqlWriter writer) throws Exception {
        // Whatever the writer gives is returned, so anything but an expression or statement gives
        // null.
        return writer.toSql(element);
    }

    public abstract void resetPhase();

    /** The trace so far, as XML. */
    public abstract String getTrace();

    public abstract void close() throws Exception;

    protected abstract void openOperation(ExecutedStatement statement, String procName, String[] argNames, String[] argValues)
            throws Exception;

    protected abstract void openOperation(ExecutedStatement statement, String query) throws Exception;

    protected abstract void openOperation(ExecutedStatement statement, String procName, int sliceNum) throws Exception;

    protected abstract void openOperation(SqlStatement stmt, String message) throws Exception;

    protected abstract void openOperation(String message) throws Exception;

    /** Closes the current operation, with its error or result set. */
    protected abstract void closeOperation(Exception exception, ResultSetInfo rs) throws Exception;

    protected abstract void logMessage(String event, TraceCategory category) throws Exception;

    protected abstract void logSlice(int sliceNum, String message) throws Exception;

    protected abstract void logEvaluation(PushdownEvaluation eval, PushdownLevel evalRange) throws Exception;

    /** The parameters of an executed statement. */
    protected abstract void logParameters(ExecutedStatement statement) throws Exception;

    /** An open operation: its statement and the one it runs in; it is timed from its creation. */
    protected class TraceNode {
        private final SqlStatement statement;
        private final TraceNode parent;

        /** desc and id go into the trace, not into the node. */
        protected TraceNode(SqlStatement statement, String desc, int id) {
            // A root node has no parent.
            this(statement, null);
        }

        private TraceNode(SqlStatement statement, TraceNode parent) {
            this.statement = statement;
            this.parent = parent;
            // Pushing here times the node from its creation; elapsedTime's pop pairs with it.
            started.push(System.nanoTime());
        }

        TraceNode child(SqlStatement statement, String desc, int id) {
            // The child's parent is this node, and desc and id are not kept, as for a root.
            return new TraceNode(statement, this);
        }

        TraceNode getParent() {
            return parent;
        }

        SqlStatement getStatement() {
            return statement;
        }
    }
}
