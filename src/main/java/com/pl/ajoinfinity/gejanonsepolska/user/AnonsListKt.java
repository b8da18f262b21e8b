package com.pl.ajoinfinity.gejanonsepolska.user;

import java.util.ArrayList;
import java.util.Iterator;

import k5.l_2;
import k5.v_2;

public abstract class AnonsListKt {
    // Removes the first anons with the given aid from the list.
    public static final boolean removeByAid(ArrayList arrayList, String aid) {
        l_2.f(arrayList, "<this>");
        Iterator it = arrayList.iterator();
        Object obj;
        do {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
        } while (!l_2.a(((Anons) obj).aid, aid));
        Anons anons = (Anons) obj;
        return v_2.a(arrayList).remove(anons);
    }
}
