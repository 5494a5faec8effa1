/*
 * A ScheduledTask that carries a rebuilt URL string, a ChainNode and a payload. The constructor
 * rebuilds the URL from the six parts returned by ByteUtils.splitUrl, appending only the non-empty
 * ones with their separators; normalizeUrl repeats these steps as a static helper. reset detaches
 * the chain before the superclass reset runs.
 */
package com.igexin.codec;

import apkmanager.stringen.decode.StringDecoder;
import com.igexin.task.scheduler.ScheduledTask;

public abstract class Url extends ScheduledTask
{

    protected static final int UNSET_PORT = -2048;
    public String url;
    public ChainNode node;
    public Object payload;

    /**
     * Delegates with a null URL, which leaves url null.
     */
    private Url(final int kind, final ChainNode chainNode)
    {
        this(kind, null, chainNode);
    }

    public Url(final int kind, final String rawUrl, final ChainNode node)
    {
        super(kind);

        if (rawUrl != null)
        {
            final String[] parts = ByteUtils.splitUrl(rawUrl);
            final StringBuilder sb = new StringBuilder();

            // Parts are appended in order 0..5; the separator after part 0 comes from
            // StringDecoder.
            if (!parts[0].equals(""))
            {
                sb.append(parts[0]).append(StringDecoder._se_v1("").intern());
            }

            if (!parts[1].equals(""))
            {
                sb.append(parts[1]);
            }

            // Part 2 follows a ':' and part 5 follows a '?'.
            if (!parts[2].equals(""))
            {
                sb.append(':').append(parts[2]);
            }

            if (!parts[3].equals(""))
            {
                sb.append(parts[3]);

                // A '/' is appended after part 3 unless part 3 equals the string from
                // StringDecoder.
                if (!parts[3].equals(StringDecoder._se_v1("").intern()))
                {
                    sb.append('/');
                }
            }

            if (!parts[4].equals(""))
            {
                sb.append(parts[4]);
            }

            if (!parts[5].equals(""))
            {
                sb.append('?').append(parts[5]);
            }

            // url stays null when rawUrl is null.
            this.url = sb.toString();
        }

        this.node = node;
    }

    public Url(final String rawUrl, final ChainNode node)
    {
        // Passes kind 0 to ScheduledTask.
        this(0, rawUrl, node);
    }

    private static String normalizeUrl(final String rawUrl)
    {
        final String[] parts = ByteUtils.splitUrl(rawUrl);
        final StringBuilder sb = new StringBuilder();

        if (!parts[0].equals(""))
        {
            sb.append(parts[0]).append(StringDecoder._se_v1("").intern());
        }

        if (!parts[1].equals(""))
        {
            sb.append(parts[1]);
        }

        if (!parts[2].equals(""))
        {
            sb.append(':').append(parts[2]);
        }

        if (!parts[3].equals(""))
        {
            sb.append(parts[3]);

            if (!parts[3].equals(StringDecoder._se_v1("").intern()))
            {
                sb.append('/');
            }
        }

        if (!parts[4].equals(""))
        {
            sb.append(parts[4]);
        }

        if (!parts[5].equals(""))
        {
            sb.append('?').append(parts[5]);
        }

        return sb.toString();
    }

    /**
     * Copies the superclass state plus url and node; payload is not copied, and both tasks share
     * the same node.
     */
    private void copyFrom(final Url other)
    {
        super.copyFrom(other);
        this.url = other.url;
        this.node = other.node;
    }

    /**
     * Unlinks the chain's upstream nodes (unless the node is locked) before the superclass reset
     * runs.
     */
    @Override
    public void reset()
    {
        if (this.node != null)
        {
            this.node.detach();
        }

        super.reset();
    }
}
