/*
 * Sets or clears the launcher icon badge count through ShortcutBadger, logging any exception
 * instead of passing it to the caller.
 */
package com.brivario.libs;

import android.content.Context;

import java.util.logging.Logger;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AndroidShortcutBadgeAdapter
{
    private static final Logger logger = Logger.getLogger(AndroidShortcutBadgeAdapter.class.getSimpleName());

    public static void applyBadgeCount(final Context context, final int count)
    {
        try
        {
            // Failures are logged with the exception's text, so callers cannot tell whether the
            // badge changed.
            ShortcutBadger.applyCount(context, count);
        }
        catch (Exception ex)
        {
            logger.severe("applyCount exception: " + ex);
        }
    }

    public static void removeBadgeCount(final Context context)
    {
       try
        {
            ShortcutBadger.removeCount(context);
        }
        catch (Exception ex)
        {
            logger.severe("removeCount exception: " + ex);
        }
    }
}
