/*
 * Groups an id and name with a list of PGMdate entries; pgmlist is null until assigned.
 */
package com.evnevo.tdmt.date;

import java.util.List;

public class Custommenu {

	public String id;
	public String name;

	public List<PGMdate> pgmlist;
}
