package cn.com.tx.aus.dao.enums;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * User tags stored as bit flags in one int, each with a display name, a condition text, a drawable
 * and a color. getTags and getTagKeys decode a combined mask into the names or keys of every set
 * flag. getTag instead needs an exact single key.
 */
public enum TagEnum {

	/**
	 * Key 0 has no bit, so mask tests never match it. It is returned explicitly when the mask is
	 * 0. Bits 0x01 and 0x10 belong to no tag, so a mask holding only them decodes to an empty
	 * list.
	 */
	DEFAULT(0x00, "路人甲", "资料完善度低",0,""),
	LONG_LEG(0x02, "长腿", "女:身高？170; 男:身高？180",R.drawable.search_long_leg,"#ffb20e"), 
	HAS_HOUSE(0x04, "有婚房", "已购房",R.drawable.search_has_house,"#ff1818"), 
	HONEST(0x08, "真诚交友", "资料完整>80%",R.drawable.search_honest,"#36d2ff"), 
	HIGH_FACE(0x20, "高颜值", "每日被查看资料15次以上",R.drawable.search_high_face,"#ff74bf"), 
	WHITE_RICH_BEAUTY(0x40, "白富美", "月收入5000-10000+女",R.drawable.search_white_rich_beauty,"#fe6969"), 
	HIGH_RICH_HANDSOME(0x80, "高富帅", "月收入5000-10000+男+175cm以上",R.drawable.search_high_rich_handsome,"#ffc617"), 
	HIGH_MATCH(0x100, "高匹配", "符合择偶条件",R.drawable.search_high_match,"#ff6969"), 
	NEARBY(0x200, "近距离", "同城+相距小于20km",R.drawable.search_nearby,"#27df64");
	
	
	TagEnum(int key, String value,String condition,int drawable,String color){
		this.key=key;
		this.value=value;
		this.condition=condition;
		this.drawable=drawable;
		this.color=color;
	}
	public int key;
	public String value;
	public String condition;
	public int drawable;
	public String color;
	
	/**
	 * Matches whole keys, not bits. A combined mask such as 0x06 matches no constant and gives
	 * DEFAULT.
	 */
	public static TagEnum getTag(int key){
		if(key!=0){
			for(TagEnum tag : TagEnum.values()){
				if(tag.key==key){
					return tag;
				}
			}
			return TagEnum.DEFAULT;
		}else{
			return TagEnum.DEFAULT;
		}
	}
	public static List<String> getTags(int key){
		List<String> list=new ArrayList<String>();
		if(key==0){
			list.add(DEFAULT.value);
		}else{
			for (TagEnum tag : TagEnum.values()) {
				// Every key fits within 0xFFFF, so the test reduces to "shares a bit". A mask of
				// 0x0C yields HAS_HOUSE then HONEST, in declaration order.
				if(((tag.key&key)&0xFFFF)!=0){
					list.add(tag.value);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Mirrors getTags but returns the flag values. A mask of 0 returns [0].
	 */
	public static List<Integer> getTagKeys(int key){
		List<Integer> list=new ArrayList<Integer>();
		if(key==0){
			list.add(DEFAULT.key);
		}else{
			for (TagEnum tag : TagEnum.values()) {
				if(((tag.key&key)&0xFFFF)!=0){
					list.add(tag.key);
				}
			}
		}
		
		return list;
	}
	public static boolean isUndefine(int key){
		return key==0;
	}
	/**
	 * Prints the names and keys decoded from mask 8, which sets only HONEST, serialized through
	 * JsonUtil.
	 */
	public static void main(String[] args) {
		int key= 8;
		List<String> list=TagEnum.getTags(key);
		System.out.println(JsonUtil.list2JsonSerial(list));
		
		List<Integer> list2=TagEnum.getTagKeys(key);
		System.out.println(JsonUtil.list2JsonSerial(list2));
	}
}
