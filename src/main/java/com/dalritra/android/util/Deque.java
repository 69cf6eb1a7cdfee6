/*
 * Declares double-ended queue operations on top of Queue: insert, remove and inspect at either
 * end, remove by occurrence, stack-style push and pop, and descending iteration.
 */
package com.dalritra.android.util;

import java.util.Iterator;
import java.util.Queue;

public interface Deque<E> extends Queue<E> {

	   
    void addFirst(E e);

  
    void addLast(E e);

 
    boolean offerFirst(E e);

    boolean offerLast(E e);

    E removeFirst();

    E removeLast();

    E pollFirst();

    E pollLast();

    E getFirst();

    E getLast();

    E peekFirst();

    E peekLast();

    boolean removeFirstOccurrence(Object o);

    boolean removeLastOccurrence(Object o); 

    // *** Stack methods ***

    void push(E e);

    E pop();

    Iterator<E> descendingIterator();
}
