package bravarix;

import java.util.HashMap;

/**
 * The origin kept for each source during one pass.
 */
final class Index extends HashMap<Source, LineOrigin> {
}
