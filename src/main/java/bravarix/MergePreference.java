/*
 * Selects which duplicate OriginSet keeps: older keeps smaller age, younger keeps larger.
 */
package bravarix;

public enum MergePreference {
    preferOlder,
    preferYounger;
}
