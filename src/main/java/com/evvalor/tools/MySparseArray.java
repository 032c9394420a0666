/*
 * Declares no members, so it behaves exactly as SparseArray.
 */
package com.evvalor.tools;

import android.util.SparseArray;

public class MySparseArray<E> extends SparseArray<E> {
}
