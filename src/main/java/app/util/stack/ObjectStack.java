/*
 * Last-in, first-out stack of any objects over an ArrayList, where push appends and pop removes
 * the last element.
 */
package app.util.stack;

import java.util.ArrayList;

/**
 * 任意型　物件的　　Stack實作
 *
 */
public class ObjectStack {
    private ArrayList items;

	public ObjectStack(int size){
		items = new ArrayList(size);
	}

    public void push(Object item){
		items.add(item);
	}

	public Object pop(){
		return items.remove(items.size()-1);
	}

    public boolean isEmpty(){
		return items.isEmpty();
	}

}
