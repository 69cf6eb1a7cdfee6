/*
 * Orders contacts for an alphabetical list. It compares sort letters first, placing "#" after
 * every other letter. When the letters match, it walks both user names character by character,
 * comparing each Chinese character by its first pinyin reading, and it falls back to name length
 * when one name is a prefix of the other. Characters that pinyin4j cannot convert are compared by
 * their char values. Both contacts need non-null names and sort letters.
 */
package com.dalritra.android.me.ui.adapter;

import com.dalritra.android.me.bean.ContactsModle;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 该类实现按汉字首字母进行排序的功能，按汉字首字母升序排序
 * 1、优先排序sortLetter不同的
 * 2、其次排序同为#的情况
 * 3、然后排序相同的sortLetter(即汉字首字母相同)
 * 4、再次排序相同的汉字(过滤掉其他因素，简单比较汉字编码)
 */
public class MeContactsComparator implements Comparator<ContactsModle> {

	@Override
	public int compare(ContactsModle o1, ContactsModle o2) {
		String one = o1.getUserName();
		String two = o2.getUserName();
		int size1 = one.length();
		int size2 = two.length();
		String sort1 = o1.getSortLetter();
		String sort2 = o2.getSortLetter();

		// 1、优先排序sortLetter不同的
		if (!sort1.equals(sort2)) {
			if (sort2.equals("#")) {
				return -1;
			} else if (sort1.equals("#")) {
				return 1;
			} else {
				return sort1.compareTo(sort2);
			}
		} else { // 2、其次排序相同的sortLetter(即汉字首字母相同)
			// The loop stops at the end of the shorter name, and the final length comparison
			// handles what remains.
			for (int i = 0; i < size1 && i < size2; i++) {
				int codePoint1 = one.charAt(i);
				int codePoint2 = two.charAt(i);

				// 3、补充平面字符占两个位置，跳过下一个位置
				if (Character.isSupplementaryCodePoint(codePoint1)
						|| Character.isSupplementaryCodePoint(codePoint2)) {
					i++;
				}
				// 4. 如果不一样
				if (codePoint1 != codePoint2) {
					// 5. 如果是补充平面字符，直接比较unicode大小
					if (Character.isSupplementaryCodePoint(codePoint1)
							|| Character.isSupplementaryCodePoint(codePoint2)) {
						return codePoint1 - codePoint2;
					} else {// 6. 其他字符统一比较汉语拼音。
						String pinyin1 = pinyin((char) codePoint1);
						String pinyin2 = pinyin((char) codePoint2);

						// For example, 'a' against 'b' has no pinyin, so the result is 'a' - 'b' =
						// -1.
						if (pinyin1 == null || pinyin2 == null) {
							// 7. 有一个字符不能转化为汉语拼音，直接比较unicode大小。
							return codePoint1 - codePoint2;
						} else if (!pinyin1.equals(pinyin2)) {
							// 8. 统一比较汉语拼音；
							return pinyin1.compareTo(pinyin2);
						} else {
							// 9. 如果相同拼音 ，则比较整个字符串
							return one.equals(two) ? 0 : (codePoint1 - codePoint2);// 肯定会有一个不同
						}
					}
				}
			}
		}// 前缀都相同时按字符串长度比较
		// Reached only when the shorter name is a prefix of the longer one. "王" against "王五"
		// returns 1 - 2 = -1, so the shorter name sorts first.
		return one.length() - two.length();
	}

	/**
	 * 获取某个汉字的拼音。对于多音字，只处理第一个音
	 * 
	 * @param c
	 * @return
	 */
	private String pinyin(char c) {
		// pinyin4j's readings carry a trailing tone digit, so two characters with the same letters
		// but different tones compare as different pinyin.
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
		// 不是个汉字
		if (pinyins == null)
			return null;
		// 返回第一个拼音
		return pinyins[0];
	}

}
