package bravarix;

/**
 * Checks at most once in the given number of days; 0 checks at each start.
 */
final class CheckSchedule
{
    final int days;

    CheckSchedule ( final int days )
    {
        this.days = days;
    }
}
