/*
 * Holds the ancestors a single line may come from in one of three forms passed around as Object:
 * null for none, a lone LineOrigin, or an OriginSet of several. merge combines two such values,
 * collapses entries that share a source according to the MergePreference, and cuts the result down
 * to maxSize, setting truncated when entries are dropped. dedupe keeps one origin per Source,
 * using the Store's Index and each origin's seen flag, so all sourced origins in one call must
 * share one Store. origins reports the ancestors sorted by ancestor order after deduplicating the
 * set in place.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Represents the origins for each line
class OriginSet {
    
    /**
     * Ascending ancestor order; it sorts the ancestors that origins reports and decides which
     * entries truncation drops, namely those at the tail.
     */
    private static final Comparator<LineOrigin> byOrigin = ( origin1, origin2 ) -> Comparisons.compare( origin1.ancestor.order(), origin2.ancestor.order() );
    
    /**
     * Returns Object so that callers only ever handle these values through the static methods
     * here.
     */
    public static Object createEntry( @NotNull Ancestor ancestor, @Nullable Source source, int index ) {
        return new LineOrigin( ancestor, source, index );
    }
    
    @NotNull public static Collection<Ancestor> origins( @Nullable Object obj ) {
        if( obj == null ) {
            return Collections.emptySet();
        } else if( obj instanceof LineOrigin ) {
            return Collections.singleton( ( ( LineOrigin )obj ).ancestor );
        } else if( obj instanceof OriginSet ) {
            OriginSet originSet = ( OriginSet )obj;
            List<LineOrigin> entries = originSet.entries;
            // dedupe rewrites the set's own list, so reading the origins also compacts the stored
            // set.
            dedupe( entries, originSet.preference );
            Stream<Ancestor> mapped = Lists.sorted( entries, byOrigin ).stream().map( origin -> origin.ancestor );
            return Collections.unmodifiableList( mapped.collect( Collectors.toList() ) );
        } else {
            throw new IllegalTypeException();
        }
    }
    
    @Nullable public static Object merge( @Nullable Object thisObj, @Nullable Object thatObj, int maxSize, @NotNull MergePreference preference ) {
        if( thatObj == null ) {
            // A null second value returns the first one unchanged, not copied; a null first value
            // yields a copy of the second with the given preference.
            return thisObj;
        } else if( thisObj == null ) {
            return copy( thatObj, preference );
        } else {
            if( thisObj instanceof LineOrigin && thatObj instanceof LineOrigin ) {
                LineOrigin thisOrigin = ( LineOrigin )thisObj;
                LineOrigin thatOrigin = ( LineOrigin )thatObj;
                Source thisSource = thisOrigin.source;
                Source thatSource = thatOrigin.source;
                // Two single origins become a two-entry set whenever either lacks a source or
                // their source keys differ.
                if( thisSource == null || thatSource == null || thisSource.key() != thatSource.key() ) {
                    OriginSet result = new OriginSet( maxSize, preference );
                    result.entries.add( thisOrigin );
                    result.entries.add( thatOrigin );
                    return result;
                } else {
                    // Same source key: one origin is kept. With preferOlder and ages 2 and 7, the
                    // origin aged 2 wins. On equal ages thisOrigin stays, because isPreferred is
                    // strict.
                    return isPreferred( thatOrigin, thisOrigin, preference ) ? thatOrigin : thisOrigin;
                }
            } else {
                List<LineOrigin> thisOrigins = asList( thisObj );
                List<LineOrigin> thatOrigins = asList( thatObj );
                // The capacity holds at least both inputs, and the constructor caps the initial
                // allocation at 1000.
                int capacity = Math.max( thisOrigins.size() + thatOrigins.size(), maxSize );
                OriginSet result = new OriginSet( capacity, preference );
                result.entries.addAll( thisOrigins );
                result.entries.addAll( thatOrigins );
                dedupe( result.entries, preference );
                // Example: maxSize 2 with three distinct entries whose ancestor orders are 5, 1
                // and 3. Sorting gives 1, 3, 5, the entry with order 5 is removed, and truncated
                // becomes true.
                if( result.entries.size() > maxSize ) {
                    result.entries = Lists.sorted( result.entries, byOrigin );
                    while( result.entries.size() > maxSize ) {
                        result.truncated = true;
                        result.entries.remove( result.entries.size() - 1 );
                    }
                }
                return result;
            }
        }
    }
    
    /**
     * A LineOrigin is returned as the same instance. An OriginSet gets a new list of the same
     * entries, takes the given preference, and keeps the truncated flag.
     */
    @Nullable public static Object copy( @Nullable Object obj, @NotNull MergePreference preference ) {
        if( obj == null ) {
            return null;
        } else if( obj instanceof LineOrigin ) {
            return obj;
        } else if( obj instanceof OriginSet ) {
            OriginSet originSet = ( OriginSet )obj;
            OriginSet result = new OriginSet( originSet.entries.size(), preference );
            result.entries = new ArrayList<>( originSet.entries );
            result.truncated = originSet.truncated;
            return result;
        } else {
            throw new IllegalTypeException();
        }
    }
    
    public static boolean isTruncated( @Nullable Object obj ) {
        // False for null and for a single origin, since only a set can have dropped entries.
        return obj instanceof OriginSet && ( ( OriginSet )obj ).truncated;
    }

    // *** Inner instance
    
    private List<LineOrigin> entries;
    /**
     * Used when origins deduplicates this set.
     */
    @NotNull private final MergePreference preference;
    /**
     * Set once merge drops entries over maxSize; copy carries it over.
     */
    private boolean truncated;
    
    private OriginSet( int maxSize, @NotNull MergePreference preference ) {
        // Capping at 1000 bounds the up-front allocation when maxSize is large.
        this.entries = new ArrayList<>( Math.min( maxSize, 1000 ) );
        this.preference = preference;
    }
    
    @Override
    public String toString() {
        return entries.toString();
    }
    
    /**
     * The strict comparison means equal ages are never preferred, so the origin already held is
     * kept.
     */
    private static boolean isPreferred( LineOrigin thisOrigin, LineOrigin thatOrigin, @NotNull MergePreference preference ) {
        if( preference == MergePreference.preferOlder ) {
            return thisOrigin.age < thatOrigin.age;
        } else if( preference == MergePreference.preferYounger ) {
            return thisOrigin.age > thatOrigin.age;
        } else {
            throw new IllegalTypeException();
        }
    }
    
    @NotNull
    private static List<LineOrigin> asList( @Nullable Object obj ) {
        if( obj == null ) {
            return Collections.emptyList();
        } else if( obj instanceof LineOrigin ) {
            return Collections.singletonList( ( LineOrigin )obj );
        } else if( obj instanceof OriginSet ) {
            // Returns the set's live list; merge only reads it, adding its elements to a new list.
            return ( ( OriginSet )obj ).entries;
        } else {
            throw new IllegalTypeException();
        }
    }
    
    // *** Ensures that each origin occurs only once in the given collection.
    //     Prefers either younger or older origins.
    
    private static void dedupe( Collection<LineOrigin> list, @NotNull MergePreference preference ) {
        // The flags still hold values from earlier calls, so they are cleared before use.
        for( LineOrigin origin : list ) {
            origin.seen = false;
        }
        Store store = null;
        Index index = null;
        List<LineOrigin> unsourced = null;
        List<LineOrigin> sourced = null;
        for( LineOrigin origin : list ) {
            // Skips a LineOrigin instance that appears in the list more than once.
            if( !origin.seen ) {
                origin.seen = true;
                Source source = origin.source;
                if( source == null ) {
                    if( unsourced == null ) {
                        unsourced = new ArrayList<>( list.size() );
                    }
                    unsourced.add( origin );
                } else {
                    Store nextStore = source.store();
                    if( store == null ) {
                        store = nextStore;
                        index = store.index();
                    } else {
                        // A single index is used for the whole call, which requires every sourced
                        // origin to come from the same store.
                        Preconditions.check( nextStore == store );
                    }
                    if( sourced == null ) {
                        sourced = new ArrayList<>( list.size() );
                    }
                    LineOrigin previous = index.get( source );
                    // sourced collects each origin that was best for its source at the moment it
                    // was seen; entries later superseded stay in it, but the second pass emits
                    // only the index's current best.
                    if( previous == null || isPreferred( origin, previous, preference ) ) {
                        index.put( origin.source, origin );
                        sourced.add( origin );
                    }
                }
            }
        }
        // The list is rebuilt in place: the best origin for each source in order of the source's
        // first appearance, then every unsourced origin. Example with preferYounger, A aged 3 and
        // B aged 5 sharing one source: sourced is [A, B] and the index maps the source to B. A's
        // lookup emits B, and B's lookup finds B already seen, so the result is [B].
        list.clear();
        if( sourced != null ) {
            for( LineOrigin origin : sourced ) {
                origin.seen = false;
            }
            for( LineOrigin origin : sourced ) {
                LineOrigin best = index.get( origin.source );
                // seen is reset just above for the sourced entries, so each best is added exactly
                // once even when several entries in sourced map to it.
                if( best != null && !best.seen ) {
                    best.seen = true;
                    list.add( best );
                }
            }
        }
        if( unsourced != null ) {
            list.addAll( unsourced );
        }
    }
    
}
