/*
 * Builds prefix matchers that report how many leading characters of a string they can consume, and
 * combines them into sequences, alternatives and repetitions. It also parses a date pattern string
 * into such a sequence, plus code that reads date and time fields back out of it. Each matcher's
 * firstMatch returns the length of its first candidate prefix or -1, and nextMatch returns further
 * candidate lengths from the same state until -1. This lets composites backtrack by asking a child
 * for its next alternative. That enumeration state lives in fields, so firstMatch must come before
 * nextMatch on the same string. Where one mask would fill several positions, the builders clone
 * it.
 */
package General;

import java.util.Vector;

public class MaskBuilder 
{
	// ========================================================================
	// Builds Mask combinations
	// ========================================================================

	// * Any Number of Any Symbols
	// *(abc) Any Number of repetitions of abc
	// ? Any symbol
	// ??? as many Any symbols as question marks
	// [el1,...,eln] List of exact matching
	// MM Two digits month Number
	// MMM Three letters Abbreviature for month
	// dd Day of Month
	// HH Hour of day
	// mm Minutes
	// ss Seconds
	// YY Two digits representation of year
	// YYYY Four digits representation of year
	// $ Date given in short Format
	// 'abc' Taken as is, no symbol inside is treated as special
	// DDD Day of year
	public static Mask exactSymbolsMask(String exactMask) {
		// Case-sensitive by default.
		return exactSymbolsMask(exactMask, false);
	}

	public static Mask exactSymbolsMask(String exactMask, boolean insensitive) {
		if (!insensitive) {
			return new Mask(new MaskBuilder.ExactSymbolsMaskInterface(exactMask));
		} else {
			return new Mask(new MaskBuilder.InsensitiveExactSymbolsMaskInterface(exactMask));
		}
	}

	// String mask
	// =========================================================================

	static class ExactSymbolsMaskInterface extends MaskInterface {
		/**
		 * The literal prefix to match; an empty value makes firstMatch return 0 for any string.
		 */
		private String exactMask = null;

		ExactSymbolsMaskInterface(String exactMask) {
			this.exactMask = exactMask;
		}

		/**
		 * Offers at most one candidate, the full literal length; e.g. literal "ab" on "abc" gives
		 * 2, on "ba" gives -1.
		 */
		public int firstMatch(String str) {
			int len = -1;
			if (str.startsWith(exactMask)) {
				len = exactMask.length();
			}
			return len;
		}

		/**
		 * A literal has no alternative lengths, so backtracking into it always fails.
		 */
		public int nextMatch(String str) {
			return -1;
		}

		/**
		 * A shallow Object.clone copy is enough, because the only field is an immutable String; on
		 * CloneNotSupportedException it prints the exception and returns null.
		 */
		public Object clone() {
			MaskInterface cloned = null;
			try {
				cloned = (MaskInterface) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	public static Mask insensitiveExactSymbolsMask(String exactMask) {
		return new Mask(new MaskBuilder.InsensitiveExactSymbolsMaskInterface(exactMask));
	}

	// String mask case insensitive
	// =========================================================================

	static class InsensitiveExactSymbolsMaskInterface extends MaskInterface {
		private String exactMask = null;
		private int length;

		InsensitiveExactSymbolsMaskInterface(String exactMask) {
			// The pattern is stored lowercased once, so each match only has to lowercase the input
			// prefix.
			this.exactMask = exactMask.toLowerCase();
			length = exactMask.length();
		}

		public int firstMatch(String str) {
			int len = -1;
			// The length check keeps substring from throwing on short input; e.g. pattern "Jan"
			// against "JAN05" compares "jan" with "jan" and returns 3.
			if ((length <= str.length()) && exactMask.equals(str.substring(0, length).toLowerCase())) {
				len = exactMask.length();
			}
			return len;
		}

		public int nextMatch(String str) {
			return -1;
		}

		public Object clone() {
			MaskInterface cloned = null;
			try {
				cloned = (MaskInterface) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	public static Mask exactNumberOfAnySymbolsMask(int number) {
		return new Mask(new MaskBuilder.ExactNumberOfAnySymbolsMaskInterface(number));
	}

	// Mask for exact Number of Any symbols
	// =========================================================================

	static class ExactNumberOfAnySymbolsMaskInterface extends MaskInterface {
		private int number = -1;

		/**
		 * Unlike the other parameters here, number is not validated; it is used as both the
		 * required input length and the returned length.
		 */
		ExactNumberOfAnySymbolsMaskInterface(int number) {
			this.number = number;
		}

		/**
		 * Consumes exactly number characters of any kind if that many exist; e.g. number 3 on "ab"
		 * gives -1, on "abcd" gives 3.
		 */
		public int firstMatch(String str) {
			int len = -1;
			if (str.length() >= number) {
				len = number;
			}
			return len;
		}

		public int nextMatch(String str) {
			return -1;
		}

		public Object clone() {
			MaskInterface cloned = null;
			try {
				cloned = (MaskInterface) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	public static Mask anyNumberOfAnySymbolsMask(boolean oneAtLeast) {
		return new Mask(new MaskBuilder.AnyNumberOfAnySymbolsMaskInterface(oneAtLeast));
	}

	// Mask for any Number of Any symbols
	// =========================================================================

	static class AnyNumberOfAnySymbolsMaskInterface extends MaskInterface {
		/**
		 * When false, the empty prefix is the first candidate.
		 */
		private boolean oneAtLeast = false;
		/**
		 * The last length offered; nextMatch grows it by one per call.
		 */
		private int count = 0;

		AnyNumberOfAnySymbolsMaskInterface(boolean oneAtLeast) {
			this.oneAtLeast = oneAtLeast;
		}

		/**
		 * Candidates come out shortest first; e.g. with oneAtLeast false on "ab" the calls yield
		 * 0, 1, 2, then -1 from then on.
		 */
		public int firstMatch(String str) {
			count = 0;
			if (!oneAtLeast) {
				return count;
			}
			return nextMatch(str);
		}

		/**
		 * Increments before checking, so once the string is exhausted every further call also
		 * returns -1.
		 */
		public int nextMatch(String str) {
			int len = -1;
			count++;
			if (str.length() >= count) {
				len = count;
			}
			return len;
		}

		public Object clone() {
			MaskInterface cloned = null;
			try {
				cloned = (MaskInterface) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	public static Mask anyOfLegalSymbolsMask(String givenSymbols) {
		return exactNumberOfLegalSymbolsMask(1, givenSymbols);
	}

	public static Mask anyOfLegalMasksMask(Mask[] mask) {
		return new Mask(new MaskBuilder.AnyOfLegalMasksMaskInterface(mask));
	}

	// Mask matching any of the given masks, getMatched() gives the index
	// =========================================================================

	static class AnyOfLegalMasksMaskInterface extends MaskInterface {
		/**
		 * The alternatives, in the order they are tried.
		 */
		Mask[] mask = null;
		/**
		 * Index of the child that produced the last returned length, or -1 after a failed call.
		 */
		int matched = -1;
		/**
		 * Index of the next child to try in the current pass.
		 */
		int count = 0;
		/**
		 * False during the first pass, which calls firstMatch on each child; true for later
		 * passes, which call nextMatch.
		 */
		boolean firstMatchDone = false;
		/**
		 * Set once a complete pass from index 0 yields nothing, after which every call returns -1.
		 */
		boolean allDone = false;

		AnyOfLegalMasksMaskInterface(Mask[] mask) {
			// Copies the array of references, so later changes to the caller's array do not affect
			// this matcher, while the Mask objects themselves are shared.
			this.mask = new Mask[mask.length];
			for (int i = 0; i < mask.length; i++) {
				this.mask[i] = mask[i];
			}
		}

		public int firstMatch(String str) {
			count = 0;
			firstMatchDone = false;
			allDone = false;
			// Candidates come out child by child in array order; each child gives its first
			// candidate before any child gives a second one.
			return nextMatch(str);
		}

		/**
		 * Example with children "a" and "ab" on "abc": firstMatch returns 1 from child 0, the next
		 * call returns 2 from child 1 and ends the first pass, and the next call finds nothing in
		 * a full nextMatch pass, so allDone is set and -1 returned.
		 */
		public int nextMatch(String str) {
			matched = -1;
			int len = -1;
			if (allDone) {
				return len;
			}
			// A pass that starts at index 0 covers every child, so only such a pass can prove that
			// all children are exhausted.
			boolean fullPass = false;
			while (true) {
				if (count == 0) {
					fullPass = true;
				} else {
					fullPass = false;
				}
				while (count < mask.length) {
					if (firstMatchDone) {
						len = mask[count].nextMatch(str);
					} else {
						len = mask[count].firstMatch(str);
					}
					count++;
					if (len >= 0) {
						break;
					}
				}
				// count was advanced past the child that matched, hence the minus one.
				if (len >= 0) {
					matched = (count - 1);
				}
				// A child matched before the end of the array, so count keeps the resume point for
				// the next call.
				if (count < mask.length) {
					return len;
				}
				// The end of the array was reached; the next pass starts again from the first
				// child.
				count = 0;
				if (len >= 0) {
					firstMatchDone = true;
					return len;
				}
				// The first pass found nothing, so loop again at once into the nextMatch passes; a
				// later pass that began mid-array loops again to cover the children it skipped.
				if (!firstMatchDone) {
					firstMatchDone = true;
				} else if (fullPass) {
					allDone = true;
					return len;
				}
			}
		}

		/**
		 * Only meaningful right after a call that returned a length of zero or more.
		 */
		public int getMatched() {
			return matched;
		}

		public Object clone() {
			MaskBuilder.AnyOfLegalMasksMaskInterface cloned = null;
			try {
				cloned = (MaskBuilder.AnyOfLegalMasksMaskInterface) super.clone();
				// Children are cloned deeply so the copy can enumerate on its own without
				// disturbing this matcher's children.
				cloned.mask = new Mask[mask.length];
				for (int i = 0; i < mask.length; i++) {
					cloned.mask[i] = (Mask) mask[i].clone();
				}
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	/**
	 * Matches like anyOfLegalMasksMask over the given date masks; each field is then read from
	 * whichever date mask produced the last match.
	 */
	public static DateMask anyOfLegalDateMasksDateMask(final DateMask[] masks) {
		final MaskBuilder.AnyOfLegalMasksMaskInterface m = new MaskBuilder.AnyOfLegalMasksMaskInterface(masks);

		// The matcher m and the masks array hold the same DateMask objects, so the alternative
		// that matched still holds the text it matched.
		return new DateMask(m) {
			protected int extractYear() {
				// getMatched is -1 when nothing matched, in which case every field reports -1.
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractYear();
				}
				return -1;
			}

			protected int extractMonth() {
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractMonth();
				}
				return -1;
			}

			protected int extractDayOfMonth() {
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractDayOfMonth();
				}
				return -1;
			}

			protected int extractDayOfYear() {
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractDayOfYear();
				}
				return -1;
			}

			protected int extractHour() {
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractHour();
				}
				return -1;
			}

			protected int extractMinute() {
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractMinute();
				}
				return -1;
			}

			protected int extractSecond() {
				int ind = m.getMatched();
				if (ind >= 0) {
					return masks[ind].extractSecond();
				}
				return -1;
			}
		};
	}

	/**
	 * Sets of symbols are given as a string of allowed characters; e.g. exactNumberOfDigitsMask
	 * uses this with "0123456789".
	 */
	public static Mask exactNumberOfLegalSymbolsMask(int len, String legalSymbols) {
		return new Mask(new MaskBuilder.ExactNumberOfLegalSymbolsMaskInterface(len, legalSymbols));
	}

	// Mask for exact Number of Any letters from a givenset
	// =========================================================================

	static class ExactNumberOfLegalSymbolsMaskInterface extends MaskInterface {
		private int len = -1;
		private String legalSymbols = null;

		ExactNumberOfLegalSymbolsMaskInterface(int len, String legalSymbols) {
			this.len = len;
			this.legalSymbols = legalSymbols;
		}

		/**
		 * Returns len only when the input has at least len characters and StrUtil.consistOf
		 * accepts that prefix with legalSymbols; there is never a second candidate.
		 */
		public int firstMatch(String str) {
			if ((str.length() >= len) && (StrUtil.consistOf(str.substring(0, len), legalSymbols))) {
				return len;
			}
			return -1;
		}

		public int nextMatch(String str) {
			return -1;
		}

		public Object clone() {
			MaskInterface cloned = null;
			try {
				cloned = (MaskInterface) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	public static Mask anyNumberOfLegalSymbolsMask(boolean oneAtLeast, String legalSymbols) {
		return anyNumberOfLegalSymbolsMask(oneAtLeast, legalSymbols, -1);
	}

	public static Mask anyNumberOfLegalSymbolsMask(boolean oneAtLeast, String legalSymbols, int maxNumber) {
		return new Mask(new MaskBuilder.AnyNumberOfLegalSymbolsMaskInterface(oneAtLeast, legalSymbols, maxNumber));
	}

	// Mask for Number of Legal symbols
	// =========================================================================

	static class AnyNumberOfLegalSymbolsMaskInterface extends MaskInterface {
		private boolean oneAtLeast = false;
		private String legalSymbols = null;
		/**
		 * -1 means no upper limit on the run length.
		 */
		private int maxNumber = -1;
		/**
		 * Current run length, with -1 marking an exhausted enumeration; since it starts at -1,
		 * nextMatch before firstMatch returns -1.
		 */
		private int count = -1;

		AnyNumberOfLegalSymbolsMaskInterface(boolean oneAtLeast, String legalSymbols, int maxNumber) {
			this.oneAtLeast = oneAtLeast;
			this.legalSymbols = legalSymbols;
			this.maxNumber = maxNumber;
		}

		/**
		 * Without oneAtLeast the empty run is offered first.
		 */
		public int firstMatch(String str) {
			count = 0;
			if (!oneAtLeast) {
				return count;
			}
			return nextMatch(str);
		}

		/**
		 * Extends the run by one character per call and checks only the new character, since the
		 * shorter prefix was accepted earlier; e.g. digits on "12a" yields 1, 2, then -1 when 'a'
		 * is reached.
		 */
		public int nextMatch(String str) {
			if (count == -1) {
				return -1;
			}
			// With maxNumber 2, the call after returning 2 stops here instead of reading a third
			// character.
			if ((maxNumber != -1) && (count >= maxNumber)) {
				count = -1;
				return -1;
			}
			count += 1;
			if ((count <= str.length()) && (legalSymbols.indexOf(str.charAt(count - 1)) >= 0)) {
				return count;
			}
			count = -1;
			return -1;
		}

		public Object clone() {
			MaskInterface cloned = null;
			try {
				cloned = (MaskInterface) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	public static Mask exactArrayOfMasksMask(Mask[] mask) {
		return new Mask(new MaskBuilder.ExactArrayOfMasksMaskInterface(mask));
	}

	// Mask made of Array of Masks
	// =========================================================================

	static class ExactArrayOfMasksMaskInterface extends MaskInterface {
		/**
		 * The elements, matched one after another from the start of the input.
		 */
		Mask[] mask = null;
		private int length = -1;
		/**
		 * nextPos[k] is the offset in the whole input just after element k's current match, so
		 * nextPos[length-1] is the total consumed.
		 */
		private int[] nextPos = null;
		/**
		 * Index of the element being worked on; it drops below 0 once every combination has been
		 * tried.
		 */
		private int next = -1;
		/**
		 * True when element next must start fresh with firstMatch, false when it must give its
		 * next alternative.
		 */
		private boolean goForward = true;

		ExactArrayOfMasksMaskInterface(Mask[] mask) {
			length = mask.length;
			this.mask = new Mask[length];
			for (int i = 0; i < length; i++) {
				this.mask[i] = mask[i];
			}
			// Sized once; each element rewrites its own entry whenever it matches.
			nextPos = new int[length];
		}

		public int firstMatch(String str) {
			goForward = true;
			next = 0;
			return nextMatch(str);
		}

		/**
		 * Depth-first backtracking: on success it moves to the next element with a fresh
		 * firstMatch, and on failure it steps back and asks the previous element for another
		 * length. E.g. [any symbols, literal "b"] on "abc": the star first takes 0 and "b" fails
		 * on "abc"; the star is then asked for 1, and "b" matches "bc", giving 2.
		 */
		public int nextMatch(String str) {
			int matchedLength = -1;
			if (next < 0) {
				return matchedLength;
			}
			int len = 0;
			String tail;
			if (next > 0) {
				tail = str.substring(nextPos[(next - 1)]);
			} else {
				tail = str;
			}
			// Later calls from outside resume at the last element with goForward false, so the
			// deepest element gives alternatives first.
			if (goForward) {
				len = mask[next].firstMatch(tail);
			} else {
				len = mask[next].nextMatch(tail);
			}
			goForward = false;
			// This element has no more candidates; the recursive call retries the previous one,
			// and on success it runs forward again through the later elements.
			if (len < 0) {
				next -= 1;
				goForward = false;
				while (next >= 0) {
					if (nextMatch(str) >= 0) {
						matchedLength = nextPos[(length - 1)];
						return matchedLength;
					}
					next -= 1;
					goForward = false;
				}
				return matchedLength;
			}
			// Offsets are kept relative to the whole input; e.g. element 0 matching 4 and element
			// 1 matching 2 give nextPos {4, 6}.
			if (next > 0) {
				nextPos[next] = (nextPos[(next - 1)] + len);
			} else {
				nextPos[next] = len;
			}
			if (next < length - 1) {
				next++;
				goForward = true;
				return nextMatch(str);
			}
			// Every element matched, so the end offset of the last element is the length of the
			// whole match.
			matchedLength = nextPos[(length - 1)];
			return matchedLength;
		}

		public Object clone() {
			MaskBuilder.ExactArrayOfMasksMaskInterface cloned = null;
			try {
				cloned = (MaskBuilder.ExactArrayOfMasksMaskInterface) super.clone();
				cloned.mask = new Mask[mask.length];
				for (int i = 0; i < length; i++) {
					cloned.mask[i] = ((Mask) mask[i].clone());
				}
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	/**
	 * Like exactArrayOfMasksMask, except that the input may end partway through the sequence,
	 * which makes the pattern behave as a prefix of the text.
	 */
	public static Mask startWithArrayOfMasksMask(Mask[] mask) {
		return new Mask(new MaskBuilder.StartWithArrayOfMasksMaskInterface(mask));
	}

	// Mask made of Array of Masks (start with)
	// =========================================================================

	static class StartWithArrayOfMasksMaskInterface extends MaskInterface {
		Mask[] mask = null;
		private int length = -1;
		private int[] nextPos = null;
		private int next = -1;
		private boolean goForward = true;

		StartWithArrayOfMasksMaskInterface(Mask[] mask) {
			length = mask.length;
			this.mask = new Mask[length];
			for (int i = 0; i < length; i++) {
				this.mask[i] = mask[i];
			}
			nextPos = new int[length];
		}

		public int firstMatch(String str) {
			goForward = true;
			next = 0;
			return nextMatch(str);
		}

		public int nextMatch(String str) {
			int matchedLength = -1;
			if (next < 0) {
				return matchedLength;
			}
			int len = 0;
			String tail;
			if (next > 0) {
				tail = str.substring(nextPos[(next - 1)]);
			} else {
				tail = str;
			}
			// On backtracking goForward is false and len stays 0, so the nextMatch below supplies
			// the alternative.
			if (goForward) {
				len = mask[next].firstMatch(tail);
			}
			// A zero-length first candidate is replaced by the element's next one, so optional
			// elements such as "*" prefer to consume at least one character.
			if (len == 0) {
				len = mask[next].nextMatch(tail);
			}
			goForward = false;
			// The recursive call's return value is the result, because a successful recursion
			// already holds the end offset of whichever element it stopped at.
			if (len < 0) {
				next -= 1;
				while (next >= 0) {
					matchedLength = nextMatch(str);
					if (matchedLength >= 0) {
						return matchedLength;
					}
					next -= 1;
					goForward = false;
				}
				return matchedLength;
			}
			if (next > 0) {
				nextPos[next] = (nextPos[(next - 1)] + len);
			} else {
				nextPos[next] = len;
			}
			// Only moves on while input remains past this element; e.g. "YYYYMMdd" on "202403"
			// matches 4 then 2, nothing is left, and 6 is returned without trying the day element.
			if ((next < length - 1) && (tail.length() > len)) {
				next++;
				goForward = true;
				return nextMatch(str);
			}
			// nextPos[next] rather than the last slot, since matching may stop at an earlier
			// element.
			matchedLength = nextPos[next];
			return matchedLength;
		}

		public Object clone() {
			MaskBuilder.StartWithArrayOfMasksMaskInterface cloned = null;
			try {
				cloned = (MaskBuilder.StartWithArrayOfMasksMaskInterface) super.clone();
				cloned.mask = new Mask[mask.length];
				for (int i = 0; i < length; i++) {
					cloned.mask[i] = ((Mask) mask[i].clone());
				}
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}
	}

	/**
	 * Each position gets its own clone, so the positions can hold different backtracking states;
	 * qty 3 of a digit mask acts like three digits in a row.
	 */
	public static Mask exactNumberOfMaskMask(int qty, Mask givenMask) {
		Mask[] mask = new Mask[qty];
		for (int i = 0; i < qty; i++) {
			mask[i] = ((Mask) givenMask.clone());
		}
		return exactArrayOfMasksMask(mask);
	}

	public static Mask anyNumberOfMaskMask(boolean oneAtLeast, Mask mask) {
		return new Mask(new MaskBuilder.AnyNumberOfMaskMaskInterface(oneAtLeast, mask));
	}

	// Mask for recurring mask
	// =========================================================================

	static class AnyNumberOfMaskMaskInterface extends MaskInterface {
		private boolean oneAtLeast = false;
		private Mask mask = null;
		/**
		 * End offset after each repetition so far, indexed like vMask.
		 */
		private Vector<Integer> nextPos = new Vector<Integer>(5, 5);
		/**
		 * One clone of mask per repetition, so each repetition keeps its own enumeration state.
		 */
		private Vector<Mask> vMask = new Vector<Mask>(5, 5);
		private int next = 0;
		private boolean goForward = true;

		AnyNumberOfMaskMaskInterface(boolean oneAtLeast, Mask mask) {
			this.oneAtLeast = oneAtLeast;
			this.mask = mask;
		}

		/**
		 * Fresh vectors drop the repetition states left over from any earlier string.
		 */
		public int firstMatch(String str) {
			nextPos = new Vector<Integer>(5, 5);
			vMask = new Vector<Mask>(5, 5);
			next = 0;
			goForward = true;
			if (!oneAtLeast) {
				return 0;
			}
			return nextMatch(str);
		}

		/**
		 * Each successful call adds one more repetition and returns the new total. E.g. literal
		 * "ab" on "ababx" without oneAtLeast: firstMatch gives 0, then the calls give 2 and 4. A
		 * third repetition fails on "x", backtracking finds no other lengths, and -1 is returned.
		 */
		public int nextMatch(String str) {
			int matchedLength = -1;
			if (next < 0) {
				return matchedLength;
			}
			int len = 0;
			String tail;
			if (next > 0) {
				tail = str.substring(nextPos.get(next - 1).intValue());
			} else {
				tail = str;
			}
			// A slot for this repetition is added only the first time next reaches it.
			if (goForward) {
				insureSize();
			}
			if (goForward) {
				len = vMask.get(next).firstMatch(tail);
			}
			// Covers both a zero-length first candidate and the backtracking case, where len is
			// still 0; either way nextMatch is asked, so an empty repetition is never counted as
			// progress.
			if (len == 0) {
				len = vMask.get(next).nextMatch(tail);
			}
			if (len < 0) {
				next -= 1;
				goForward = false;
				while (next >= 0) {
					if (nextMatch(str) >= 0) {
						// The successful recursive call has already advanced next, so next-1 is
						// the repetition that just matched and its entry is the total length.
						matchedLength = nextPos.get(next - 1).intValue();
						return matchedLength;
					}
					next -= 1;
					goForward = false;
				}
				return matchedLength;
			}
			int pos;
			if (next > 0) {
				pos = nextPos.get(next - 1).intValue() + len;
			} else {
				pos = len;
			}
			// next is left pointing past this repetition, so the following call tries one more
			// repetition.
			nextPos.set(next, pos);
			matchedLength = pos;
			next++;
			goForward = true;

			return matchedLength;
		}

		public Object clone() {
			MaskBuilder.AnyNumberOfMaskMaskInterface cloned = null;
			try {
				cloned = (MaskBuilder.AnyNumberOfMaskMaskInterface) super.clone();
				// Only the template is cloned; the per-repetition vectors are replaced on the next
				// firstMatch.
				cloned.mask = ((Mask) mask.clone());
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return cloned;
		}

		/**
		 * next grows by one per successful call, so one new slot is always enough to make index
		 * next valid.
		 */
		private void insureSize() {
			if (nextPos.size() < next + 1) {
				nextPos.addElement(null);

				vMask.addElement((Mask) mask.clone());
			}
		}
	}

	public static Mask exactNumberOfDigitsMask(int qty) {
		return exactNumberOfLegalSymbolsMask(qty, "0123456789");
	}

	public static Mask anyNumberOfDigitsMask(boolean atLeastOne) {
		return anyNumberOfLegalSymbolsMask(atLeastOne, "0123456789");
	}

	public static Mask exactNumberOfAlphasMask(int qty) {
		// Only the ASCII letters count; accented or other non-ASCII letters are rejected.
		return exactNumberOfLegalSymbolsMask(qty, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	public static Mask anyNumberOfAlphasMask(boolean atLeastOne) {
		return anyNumberOfLegalSymbolsMask(atLeastOne, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	/**
	 * The returned mask reads an eight-character code with year digit, day of year, hour letter,
	 * minutes and five-second letter, e.g. "4123C30D".
	 */
	public static DateMask shortDateFileName() {
		return new ShortDateFileNameMask();
	}

	// DateMask for '<digit><3digits><alpha><2digits><alpha>' pattern (
	// date values)
	// =========================================================================

	static class ShortDateFileNameMask extends DateMask {
		// {year digit}{doy}{A-X hour}{mm}{A-L five seconds}

		private final String hourCodes = "ABCDEFGHIJKLMNOPQRSTUVWX";
		/**
		 * Must list the same letters as the legal set of aMask[4], so that after a match indexOf
		 * finds the letter.
		 */
		private final String secondCodes = "ABCDEFGHIJKL";
		/**
		 * The five parts, kept here so each part's matched text can be read back by the extract
		 * methods.
		 */
		private final Mask[] aMask = new Mask[5];
		Mask m = null;

		ShortDateFileNameMask() {
			this.aMask[0] = MaskBuilder.exactNumberOfDigitsMask(1);
			this.aMask[1] = MaskBuilder.exactNumberOfDigitsMask(3);
			this.aMask[2] = MaskBuilder
					.exactNumberOfLegalSymbolsMask(1, "ABCDEFGHIJKLMNOPQRSTUVWX");
			this.aMask[3] = MaskBuilder.exactNumberOfDigitsMask(2);
			this.aMask[4] = MaskBuilder.exactNumberOfLegalSymbolsMask(1,
					"ABCDEFGHIJKL");

			this.m = MaskBuilder.exactArrayOfMasksMask(this.aMask);
			// Shares the sequence's matcher, so matching this DateMask drives the five part masks
			// whose text the extract methods read.
			this.mi = this.m.mi;
		}

		protected int extractYear() {
			// A single year digit is taken as 2000 to 2009; e.g. "4" gives 2004.
			return 2000 + FC.StringToInteger(this.aMask[0].lastMatchedString());
		}

		protected int extractMonth() {
			return -1;
		}

		protected int extractDayOfMonth() {
			return -1;
		}

		protected int extractDayOfYear() {
			return FC.StringToInteger(this.aMask[1].lastMatchedString());
		}

		protected int extractHour() {
			// The hour is the letter's position in A–X; e.g. 'C' gives 2.
			return hourCodes.indexOf(this.aMask[2].lastMatchedString().charAt(0));
		}

		protected int extractMinute() {
			return FC.StringToInteger(this.aMask[3].lastMatchedString());
		}

		protected int extractSecond() {
			// Five seconds per step; e.g. 'D' at index 3 gives 15.
			return 5 * secondCodes.indexOf(this.aMask[4].lastMatchedString()
					.charAt(0));
		}
	}

	/**
	 * Anchored and case-sensitive by default.
	 */
	public static DateMask dateByMask(String dateMaskStr) {
		return dateByMask(dateMaskStr, false);
	}

	public static DateMask dateByMask(String dateMaskStr, boolean startWith) {
		return dateByMask(dateMaskStr, startWith, false);
	}

	/**
	 * Scans the pattern left to right. Literal characters collect in exact and are flushed as one
	 * literal mask before each special token, and each recognised field records its element index.
	 * With startWith the sequence may stop early, and missing fields then read as the start of
	 * their period.
	 */
	public static DateMask dateByMask(String dateMaskStr,
			final boolean startWith, boolean insensitive) {
		// --- detect date format -------------------------------
		Vector<Mask> vMask = new Vector<Mask>();
		// Count of elements added so far, i.e. the index the next element will get.
		int seq = 0;

		// mark places for date components
		int year2 = -1;
		int year4 = -1;
		int monthNumber = -1;
		int monthAlpha = -1;
		int dayInMonth = -1;
		int dayInYear = -1;
		int hourInDay = -1;
		int minute = -1;
		int second = -1;
		int shortDateInd = -1;

		boolean singleQuote = false;
		// any character enclosed into single quotes is used as is;
		// two single quotes in a row give one single quote
		boolean previousWasSingleQuote = false;

		// Literal text gathered since the last special token; it becomes one exact mask,
		// case-insensitive if requested.
		String exact = "";
		boolean specialMask = false;
		int i = 0;
		// Number of pattern characters the current token consumes.
		int len = 1;
		while (i < dateMaskStr.length()) {
			len = 1;
			char c = dateMaskStr.charAt(i);
			// Outside quotes, "''" opens and at once closes a quoted section and emits one quote
			// character; "'T'" emits a literal T.
			if (c == '\'') {
				if (singleQuote) {
					if (previousWasSingleQuote) {
						exact += c;
					}
					singleQuote = false;
					previousWasSingleQuote = false;
				} else {
					singleQuote = true;
					previousWasSingleQuote = true;
				}
				i += len;
				continue;
			}
			// Any other character ends the special meaning of a preceding opening quote.
			previousWasSingleQuote = false;
			if (singleQuote) {
				exact += c;
				i += len;
				continue;
			}
			specialMask = false;
			switch (c) {
			default:
				specialMask = false;
				break;
			// A run of question marks becomes one element; e.g. "???" consumes three pattern
			// characters and matches exactly three input characters.
			case '?': {
				specialMask = true;
				len = 1;
				int tmpPos = i + 1;
				while ((tmpPos < dateMaskStr.length())
						&& (dateMaskStr.charAt(tmpPos) == '?')) {
					len++;
					tmpPos++;
				}

				if (!exact.equals("")) {
					vMask.add(MaskBuilder.exactSymbolsMask(exact, insensitive));
					exact = "";
					seq++;
				}
				vMask.add(MaskBuilder.exactNumberOfAnySymbolsMask(len));
				seq++;
				break;
			}
			case '*': {
				specialMask = true;
				if (!exact.equals("")) {
					vMask.add(MaskBuilder.exactSymbolsMask(exact, insensitive));
					exact = "";
					seq++;
				}
				int tmpPos;
				// "*(ab)" becomes zero or more repetitions of "ab", with len covering through ')'.
				// "*()" fails the length test, so it becomes a plain star, and "()" is then read
				// as literal text.
				if ((i < (dateMaskStr.length() - 1))
						&& (dateMaskStr.charAt(i + 1) == '(')
						&& ((tmpPos = dateMaskStr.indexOf(')', (i + 1))) >= 0)
						&& ((tmpPos - i) > 2)) {
					len = (tmpPos - i + 1);
					vMask.add(MaskBuilder.anyNumberOfMaskMask(false,
							MaskBuilder.exactSymbolsMask(dateMaskStr.substring(
									(i + 2), tmpPos))));
				} else {
					vMask.add(MaskBuilder.anyNumberOfAnySymbolsMask(false));
				}
				seq++;
				break;
			}
			case '[': {
				int tmpPos = dateMaskStr.indexOf(']', i);
				// Without a closing bracket, '[' is kept as literal text.
				if (tmpPos < 0) {
					break;
				}
				specialMask = true;
				len = (tmpPos - i + 1);

				if (!exact.equals("")) {
					vMask.add(MaskBuilder.exactSymbolsMask(exact, insensitive));
					exact = "";
					seq++;
				} // compile list of symbol names between [ and ]

				// The bracket contents are split on commas, and each entry becomes a
				// case-sensitive literal alternative.
				String[] sym = StrUtil.listToArray(
						dateMaskStr.substring(i + 1, tmpPos), ',');

				// build an array of disjuctive masks
				Mask[] aCaseMask = new Mask[sym.length];

				for (int ii = 0; ii < sym.length; ii++) {
					aCaseMask[ii] = MaskBuilder.exactSymbolsMask(sym[ii]);
				}
				// makes new Mask
				vMask.add(MaskBuilder.anyOfLegalMasksMask(aCaseMask));

				seq++;
				break;
			}
			// A lone 'm', or any later "mm" once minutes are set, stays literal text because
			// specialMask remains false and len is 1.
			case 'm': {
				if (minute != -1) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				if (tmp.startsWith("mm")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					minute = seq;
					seq++;
				}
				break;
			}
			case 's': {
				if (second != -1) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				if (tmp.startsWith("ss")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					second = seq;
					seq++;
				}
				break;
			}
			// MMM takes three ASCII letters and MM two digits; e.g. in "MMMM" the fourth M becomes
			// literal.
			case 'M': {
				if ((monthNumber != -1) || (monthAlpha != -1)) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				if (tmp.startsWith("MMM")) {
					len = 3;
				} else if (tmp.startsWith("MM")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					if (len == 2) {
						monthNumber = seq;
						vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					} else {
						monthAlpha = seq;
						vMask.add(MaskBuilder.exactNumberOfAlphasMask(len));
					}
					seq++;
				}
				break;
			}
			case 'd': {
				if (dayInMonth != -1) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				if (tmp.startsWith("dd")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					dayInMonth = seq;
					seq++;
				}
				break;
			}
			case 'D': {
				if (dayInYear != -1) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				if (tmp.startsWith("DDD")) {
					len = 3;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					dayInYear = seq;
					seq++;
				}
				break;
			}
			case 'H': {
				if (hourInDay != -1) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				if (tmp.startsWith("HH")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					hourInDay = seq;
					seq++;
				}
				break;
			}
			// When present, this element supplies every date field, and fields from other tokens
			// are ignored.
			case '$': {
				specialMask = true;

				if (!exact.equals("")) {
					vMask.add(MaskBuilder.exactSymbolsMask(exact, insensitive));
					exact = "";
					seq++;
				}
				vMask.add(MaskBuilder.shortDateFileName());
				shortDateInd = seq;
				seq++;
				break;
			}
			case 'Y': {
				if ((year2 != -1) || (year4 != -1)) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				// Uppercasing the rest of the pattern lets "yyyy", "YYYY" and mixed forms all
				// count; e.g. "YYY" gives a two-digit year followed by a literal Y.
				tmp = tmp.toUpperCase();
				if (tmp.startsWith("YYYY")) {
					len = 4;
				} else if (tmp.startsWith("YY")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					if (len == 2) {
						year2 = seq;
					} else {
						year4 = seq;
					}
					seq++;
				}
				break;
			}
			case 'y': {
				if ((year2 != -1) || (year4 != -1)) {
					break;
				}
				String tmp = dateMaskStr.substring(i);
				tmp = tmp.toUpperCase();
				if (tmp.startsWith("YYYY")) {
					len = 4;
				} else if (tmp.startsWith("YY")) {
					len = 2;
				}
				if (len > 1) {
					specialMask = true;
					if (!exact.equals("")) {
						vMask.add(MaskBuilder.exactSymbolsMask(exact,
								insensitive));
						exact = "";
						seq++;
					}
					vMask.add(MaskBuilder.exactNumberOfDigitsMask(len));
					if (len == 2) {
						year2 = seq;
					} else {
						year4 = seq;
					}
					seq++;
				}
				break;
			}
			}
			// Characters that formed no token, including letters not followed by their pair,
			// become literal text one character at a time.
			if (!specialMask) {
				exact = new StringBuilder(String.valueOf(exact)).append(c)
						.toString();
			}

			i += len;
		}
		// Flushes trailing literal text so the pattern's end is matched too.
		if (!exact.equals("")) {
			vMask.add(MaskBuilder.exactSymbolsMask(exact, insensitive));
			seq++;
		}
		Mask[] aMask = new Mask[vMask.size()];
		vMask.copyInto(aMask);
		Mask m;

		// Chooses between a full anchored sequence and a prefix-tolerant one.
		if (!startWith) {
			m = MaskBuilder.exactArrayOfMasksMask(aMask);
		} else {
			m = MaskBuilder.startWithArrayOfMasksMask(aMask);
		}

		// ---------------------------class MyDateMask-------------------------------
		final int y2 = year2;
		// Final copies so the anonymous class below can capture the element indexes.
		final int y4 = year4;
		final int mN = monthNumber;
		final int mA = monthAlpha;
		final int dIM = dayInMonth;
		final int dIY = dayInYear;
		final int hID = hourInDay;
		final int min = minute;
		final int sec = second;
		final int sDate = shortDateInd;

		// Each field reads the text last matched by its recorded element; with startWith, an
		// element whose lastMatchedString is null gives 1 for month and days or 0 for time parts,
		// otherwise -1.
		DateMask myDateMask = new DateMask(m) {

			protected int extractYear() {
				// In the year logic below, a four-digit year is used as is, and a two-digit one
				// pivots at 60; e.g. "99" gives 1999, "60" gives 2060 and "05" gives 2005.
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractYear();
				} else {
					int year = -1;
					// The year gets no startWith default, so it is -1 whenever no year token was
					// given.
					if ((y2 >= 0) || (y4 >= 0)) {
						String tmp;
						if (y4 >= 0) {
							tmp = aMask[y4].lastMatchedString();
						} else {
							tmp = aMask[y2].lastMatchedString();
						}
						year = FC.StringToInteger(tmp);
						if (y2 >= 0) {
							if (year > 60) {
								year += 1900;
							} else {
								year += 2000;
							}
						}
					}
					return year;
				}
			}

			protected int extractMonth() {
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractMonth();
				} else {
					int month = -1;
					// A numeric month is read as a number, and a three-letter month is converted
					// by TimeScale.monthToNumber.
					if ((mN >= 0) || (mA >= 0)) {
						if (mN >= 0) {
							String tmp = aMask[mN].lastMatchedString();
							if (tmp != null) {
								month = FC.StringToInteger(tmp);
							} else if (startWith) {
								month = 1;
							}
						} else if (mA >= 0) {
							String tmp = aMask[mA].lastMatchedString();
							if (tmp != null) {
								month = TimeScale.monthToNumber(tmp);
							} else if (startWith) {
								month = 1;
							}
						}
					}
					return month;
				}
			}

			protected int extractDayOfMonth() {
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractDayOfMonth();
				} else {
					int dayOfMonth = -1;
					if (dIM >= 0) {
						String tmp = aMask[dIM].lastMatchedString();
						if (tmp != null) {
							// Day of month defaults to 1 only in startWith mode.
							dayOfMonth = FC.StringToInteger(tmp);
						} else if (startWith) {
							dayOfMonth = 1;
						}
					}
					return dayOfMonth;
				}
			}

			protected int extractDayOfYear() {
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractDayOfYear();
				} else {
					int dayOfYear = -1;
					if (dIY >= 0) {
						String tmp = aMask[dIY].lastMatchedString();
						if (tmp != null) {
							dayOfYear = FC.StringToInteger(tmp);
						} else if (startWith) {
							dayOfYear = 1;
						}
					}
					return dayOfYear;
				}
			}

			protected int extractHour() {
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractHour();
				} else {
					int hour = -1;
					if (hID >= 0) {
						String tmp = aMask[hID].lastMatchedString();
						if (tmp != null) {
							// Hours, minutes and seconds default to 0 when startWith let matching
							// stop before them.
							hour = FC.StringToInteger(tmp);
						} else if (startWith) {
							hour = 0;
						}
					}
					return hour;
				}
			}

			protected int extractMinute() {
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractMinute();
				} else {
					int minute = -1;
					if (min >= 0) {
						String tmp = aMask[min].lastMatchedString();
						if (tmp != null) {
							minute = FC.StringToInteger(tmp);
						} else if (startWith) {
							minute = 0;
						}
					}
					return minute;
				}
			}

			protected int extractSecond() {
				if (sDate != -1) {
					return ((DateMask) aMask[sDate]).extractSecond();
				} else {
					int second = -1;
					if (sec >= 0) {
						String tmp = aMask[sec].lastMatchedString();
						if (tmp != null) {
							second = FC.StringToInteger(tmp);
						} else if (startWith) {
							second = 0;
						}
					}
					return second;
				}
			}
		};

		// The caller matches strings through this mask and then calls the extract methods for the
		// fields.
		return myDateMask;
	}
}
