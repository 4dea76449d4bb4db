package GalriZa;

import java.util.ArrayList;

/**
 * The parameters of a statement.
 */
class StatementParameters extends ArrayList<StatementParameter> {
}
