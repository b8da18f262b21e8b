package com.pl.ajoinfinity.gejanonsepolska.user;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class AnonsListKt {
    // Removes the first anons with the given aid from the list.
    public static final boolean removeByAid(ArrayList arrayList, String aid) {
        Intrinsics.checkNotNullParameter(arrayList, "<this>");
        Iterator it = arrayList.iterator();
        Object obj;
        do {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
        } while (!Intrinsics.areEqual(((Anons) obj).aid, aid));
        return TypeIntrinsics.asMutableCollection(arrayList).remove(obj);
    }
}
