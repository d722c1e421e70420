/*
 * Holds no state; an instance or null can be passed to the Notification constructor.
 */
package bravarix;

final class NotificationOptions
{
}
