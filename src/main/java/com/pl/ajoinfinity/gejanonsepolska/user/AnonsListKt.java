/*
 * Removes from a list the first Anons whose aid equals the given one, comparing with null-safe
 * equality. When nothing matches, remove(null) is called, which returns false unless the list
 * holds a null.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class AnonsListKt {
    // Removes the first anons with the given aid from the list.
    public static final boolean removeByAid(ArrayList list, String aid) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Iterator it = list.iterator();
        Object match;
        do {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
        } while (!Intrinsics.areEqual(((Anons) match).aid, aid));
        return TypeIntrinsics.asMutableCollection(list).remove(match);
    }
}
