/*
 * Identifies a thread by name and id. It orders first by name and then by id, so threads sharing a
 * name stay distinct as map keys. equals is defined through compareTo and hashCode mixes the same
 * two fields, which keeps all three consistent.
 */
package com.calneno.sapphire.gui.tablemodels;

import java.lang.management.ThreadInfo;

public class ThreadID implements Comparable<ThreadID>{
	private final long id;
	private final String name;

	public ThreadID(Thread t) {
		this.id=t.getId();
		this.name=t.getName();
	}

	public ThreadID(ThreadInfo ti) {
		this.id=ti.getThreadId();
		this.name=ti.getThreadName();
	}

	public ThreadID(long id, String name) {
		this.id=id;
		this.name=name;
	}

	public String getName() {
		return this.name;
	}

	public long getId() {
		return this.id;
	}

	@Override
	public int compareTo(ThreadID o2) {
		int result=this.name.compareTo(o2.name);
		if (result==0) {
			Long id1=(Long)this.id;
			Long id2=(Long)o2.getId();
			return id1.compareTo(id2);
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ThreadID))
			return false;
		if (compareTo((ThreadID)o)==0)
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		return (this.name.hashCode()*37)^((int)this.id&0xFFFFFFF);
	}
}
