/*
 * Named nodes linked into a doubly linked chain through upstream and downstream references.
 * applyChain recurses to the head first and applies each node's transform on the way back. resolve
 * applies resolveValue at this node first, then passes the result upstream until a node has no
 * upstream or produces null, and casts the last value to SchedulableTask. The static rename
 * helpers splice a node before or after a node found by name and then give it a new name. detach
 * cuts all upstream links unless the node was built with the locked constructor.
 */
package com.igexin.codec;

import apkmanager.stringen.decode.StringDecoder;
import com.igexin.base.core.scheduler.task.SchedulableTask;

import java.io.IOException;
import java.util.Objects;

public abstract class ChainNode
{

    /**
     * Set only by the two-argument constructor; a locked node ignores detach.
     */
    protected boolean locked;
    protected String name;
    protected ChainNode upstream;
    protected ChainNode downstream;

    private ChainNode(String name)
    {
        this.name = name;
    }

    /**
     * Builds a locked node, which detach leaves linked.
     */
    public ChainNode(final String name, final byte marker)
    {
        this.name = name;
        locked = true;
    }

    public abstract Object transform(Object obj);

    public abstract Object resolveValue(Object obj) throws IOException;

    private static int defaultKind()
    {
        return Kind.THIRD;
    }

    private static int reservedKind()
    {
        return Kind.THIRD;
    }

    private String getName()
    {
        return name;
    }

    /**
     * Walks upstream from target and puts inserted directly above the first node named
     * currentName. When the walk reaches the head without a match, inserted goes above the head. A
     * null newName throws before any link changes, and inserted is renamed even when target is
     * null.
     */
    private static void renameAndLinkBackward(final ChainNode target, final String currentName, final String newName, final ChainNode inserted)
    {
        Objects.requireNonNull(newName, StringDecoder._se_v1("").intern());

        if (target != null)
        {
            final ChainNode upstreamNode = target.upstream;

            if (target.name.equals(currentName))
            {
                // Current node matches, insert before it
                inserted.downstream = target;
                target.upstream = inserted;
                inserted.upstream = upstreamNode;
                upstreamNode.downstream = inserted;
            }
            else
            {
                // Search upstream for matching node
                ChainNode searchNode = upstreamNode;
                while (searchNode.upstream != null && !searchNode.name.equals(currentName))
                {
                    searchNode = searchNode.upstream;
                }

                final ChainNode caredNode = searchNode.upstream;
                if (caredNode == null)
                {
                    searchNode.upstream = inserted;
                    inserted.downstream = searchNode;
                }
                else
                {
                    caredNode.downstream = inserted;
                    inserted.upstream = caredNode;
                    inserted.downstream = searchNode;
                    searchNode.upstream = inserted;
                }
            }
        }

        inserted.name = newName;
    }

    /**
     * Mirror of the backward helper. It walks downstream from originalNode and puts cursorNode
     * directly after the matching node, or after the tail when none matches.
     */
    private static void renameAndLinkForward(final ChainNode originalNode, final String targetName, final String replacementName, final ChainNode cursorNode)
    {
        Objects.requireNonNull(replacementName, StringDecoder._se_v1("").intern());

        if (originalNode != null)
        {
            final ChainNode downstreamNode = originalNode.downstream;

            if (originalNode.name.equals(targetName))
            {
                // Current node matches, insert after it
                cursorNode.upstream = originalNode;
                originalNode.downstream = cursorNode;
                cursorNode.downstream = downstreamNode;

                if (downstreamNode != null)
                {
                    downstreamNode.upstream = cursorNode;
                }
            }
            else
            {
                ChainNode resultNode = downstreamNode;
                // Search downstream for matching node
                while (resultNode.downstream != null && !resultNode.name.equals(targetName))
                {
                    resultNode = resultNode.downstream;
                }

                final ChainNode nextNode = resultNode.downstream;
                if (nextNode == null)
                {
                    resultNode.downstream = cursorNode;
                    cursorNode.upstream = resultNode;
                }
                else
                {
                    cursorNode.downstream = nextNode;
                    // resultNode.downstream is still nextNode here, so this links nextNode back to
                    // cursorNode before the forward link is replaced.
                    resultNode.downstream.upstream = cursorNode;
                    cursorNode.upstream = resultNode;
                    resultNode.downstream = cursorNode;
                }
            }
        }

        cursorNode.name = replacementName;
    }


    /**
     * Recursion depth equals the number of upstream nodes, and payload is checked for null at
     * every level. For a chain A <- B <- C with A at the head, C.applyChain gives
     * C.transform(B.transform(A.transform(payload))).
     */
    public final Object applyChain(final Url url, final Object payload)
    {
        Objects.requireNonNull(payload, StringDecoder._se_v1("").intern());

        final ChainNode upstreamNode = this.upstream;
        Object result;

        if (upstreamNode != null)
        {
            result = upstreamNode.applyChain(url, payload);
        }
        else
        {
            result = payload;
        }

        return transform(result);
    }


    /**
     * Puts this node directly upstream of other; this node takes over other's former upstream as
     * its own.
     */
    protected final void linkAfter(final ChainNode other)
    {
        if (other == null)
        {
            return;
        }

        final ChainNode otherUpstream = other.upstream;

        other.upstream = this;
        this.downstream = other;
        this.upstream = otherUpstream;
    }


    /**
     * A null from resolveValue stops the walk and returns null. A non-null value at the head must
     * be a SchedulableTask, or the cast throws ClassCastException.
     */
    public final SchedulableTask resolve(final Url url, final Object value) throws IOException
    {
        final Object base = resolveValue(value);
        final ChainNode next = this.upstream;

        SchedulableTask result;

        if ((next != null) && (base != null))
        {
            result = next.resolve(url, base);
        }
        else
        {
            result = (SchedulableTask) base;
        }

        return result;
    }


    /**
     * Walks upstream, clearing each node's upstream reference in turn, so the nodes above no
     * longer form a chain and this node ends with a null upstream. Downstream references are left
     * as they are.
     */
    public final void detach()
    {
        if (locked)
        {
            return;
        }

        while (this.upstream != null)
        {
            final ChainNode node = this.upstream.upstream;
            this.upstream.upstream = null;
            this.upstream = node;
        }
    }

    /**
     * Integer constants 1..3, with VALUES holding the same numbers; cloneValues returns a copy, so
     * callers cannot change VALUES.
     */
    public static final class Kind
    {

        public static final int THIRD = 3;
        public static final int SECOND = 2;
        public static final int FIRST = 1;
        private static final int[] VALUES = { 1, 2, 3 };

        private Kind(final String kindValue, final int ordinal)
        {
        }

        private static int[] cloneValues()
        {
            return VALUES.clone();
        }
    }
}
