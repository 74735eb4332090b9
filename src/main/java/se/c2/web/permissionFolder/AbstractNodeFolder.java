package se.c2.web.permissionFolder;

import java.io.Serializable;

/**
 * A folder of the permission tree: its node id, its father's node id and its name.
 */
public abstract class AbstractNodeFolder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three stay null until set. The Integer fields let an id be absent.
	 */
	private Integer nodeid;
	private Integer fatherid;
	private String name;

	/**
	 * Instances exist only through subclasses.
	 */
	protected AbstractNodeFolder() {
	}

	public Integer getNodeid() {
		return nodeid;
	}

	public void setNodeid(Integer nodeid) {
		this.nodeid = nodeid;
	}

	public Integer getFatherid() {
		return fatherid;
	}

	public void setFatherid(Integer fatherid) {
		this.fatherid = fatherid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
