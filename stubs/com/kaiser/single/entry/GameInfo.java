// Stand-in for the channel SDK (billing, sign-in, ads): the player's info the game submits.
package com.kaiser.single.entry;

public class GameInfo {
	private String roleId, roleName, profession, gender, zoneName, guidRolename, guildName;
	private int professionid, level, zoneId, power, vip, guildId, guildLevel, type;

	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setProfessionid(int professionid) { this.professionid = professionid; }
	public void setProfession(String profession) { this.profession = profession; }
	public void setGender(String gender) { this.gender = gender; }
	public void setLevel(int level) { this.level = level; }
	public void setZoneId(int zoneId) { this.zoneId = zoneId; }
	public void setZoneName(String zoneName) { this.zoneName = zoneName; }
	public void setPower(int power) { this.power = power; }
	public void setVip(int vip) { this.vip = vip; }
	public void setGuildId(int guildId) { this.guildId = guildId; }
	public void setGuidRolename(String guidRolename) { this.guidRolename = guidRolename; }
	public void setGuildLevel(int guildLevel) { this.guildLevel = guildLevel; }
	public void setGuildName(String guildName) { this.guildName = guildName; }
	public void setType(int type) { this.type = type; }

	@Override
	public String toString() {
		return "roleId=" + roleId + " roleName=" + roleName + " level=" + level + " type=" + type
				+ " professionid=" + professionid + " profession=" + profession + " gender=" + gender
				+ " zoneId=" + zoneId + " zoneName=" + zoneName + " power=" + power + " vip=" + vip
				+ " guildId=" + guildId + " guidRolename=" + guidRolename + " guildLevel=" + guildLevel
				+ " guildName=" + guildName;
	}
}
