package GalriZa;

import java.util.ArrayList;

/**
 * The parameters of a statement.
 */
class aqb extends ArrayList<zpb> {
}
