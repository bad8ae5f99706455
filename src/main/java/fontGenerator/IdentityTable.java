/*
 * Maps keys to values, matching keys by reference while spreading them over buckets by hashCode.
 * Keys and values sit in two growing arrays in insertion order. Each bucket is an int array whose
 * slot 0 holds the next free slot (1 when empty), followed by pairs of key index and value index.
 * put overwrites a matched value or appends a pair, and rebuilds the buckets first when the target
 * bucket is full.
 */
package fontGenerator;

public final class IdentityTable {
	/**
	 * A bucket with two entries reads [5, k0, v0, k1, v1, ...], where each k and v indexes keys
	 * and values.
	 */
	private int[][] buckets;
	private Object[] keys;
	private Object[] values;
	/**
	 * Both counts hold the index of the last filled slot, so size() is keyCount + 1.
	 */
	private int keyCount = -1;
	private int valueCount = -1;
	/**
	 * A bucket is full when its slot 0 equals this; 21 matches the initial bucket length, which
	 * gives ten pairs.
	 */
	private int threshold;

	public IdentityTable() {
		this(500);
	}

	private IdentityTable(int size) {
		this(size, 24);
	}

	private IdentityTable(int size, int initialBucketCount) {
		this.keys   = new Object[size];
		this.values = new Object[size];
		// alloc the initial array
		this.buckets = new int[initialBucketCount][];
		// set the threshold for resizing
		this.threshold = 21;
		// init all entries
		int i = initialBucketCount;
		while (--i >= 0) {
			this.buckets[i] = new int[21];
			this.buckets[i][0] = 1;
		}
	}

	// keys are compared by identity
	public final Object get(Object key) {
		// The mask clears the sign bit so the modulo is never negative; key must be non-null
		// because hashCode is called on it.
		int keyIndex = (key.hashCode() & 0x7FFFFFFF) % this.buckets.length;
		int[] bucket = this.buckets[keyIndex];
		int pos = bucket[0];
		Object[] thiskeys = this.keys;
		// Scans pairs from the last down: with slot 0 = 5, key indices are read at slots 3 then 1.
		// Null means either absent or mapped to null.
		while (--pos > 0) {
			if (key == thiskeys[bucket[--pos]]) {
				return this.values[bucket[pos + 1]];
			}
		}
		return null;
	}

	public final void put(Object key, Object value) {
		int[] bucket;
		int count;
		for (; ;) {
			int keyIndex = (key.hashCode() & 0x7FFFFFFF) % this.buckets.length;
			bucket = this.buckets[keyIndex];
			count = bucket[0];
			int pos = count;
			Object[] thiskeys = this.keys;
			while (--pos > 0) {
				if (key == thiskeys[bucket[--pos]]) {
					this.values[bucket[pos + 1]] = value;
					return;
				}
			}
			// After a rebuild the for loop repeats the lookup in the new layout.
			if (count != this.threshold) {
				break;
			}

			// The bucket is full: rebuild the table, alternately doubling the bucket
			// count and enlarging each bucket, until a pass fits all entries.
			boolean growBuckets = true;
			boolean overflowed;
			// Each pass re-adds values into a fresh values array, so value indices change while
			// key indices stay. The first pass doubles the bucket count (24 to 48); a pass that
			// fills a bucket flips growBuckets, so the next pass widens buckets instead, with
			// threshold 21 becoming 43.
			do {
				overflowed = false;
				final Object[] oldValues = this.values;
				this.values = new Object[this.keys.length];
				this.valueCount = -1;
				final int[][] oldBuckets = this.buckets;
				int bucketCount;
				int bucketSize;
				if (growBuckets) {
					bucketCount = this.buckets.length << 1;
					bucketSize = oldBuckets[0].length;
				}
				else {
					bucketCount = this.buckets.length;
					this.threshold = bucketSize = 2 * this.threshold + 1;
				}
				// Init all arrays with the new size
				this.buckets = new int[bucketCount][];
				int i = bucketCount;
				while (--i >= 0) {
					this.buckets[i] = new int[bucketSize];
					this.buckets[i][0] = 1;
				}

				// Move entries into the new arrays
				int j = oldBuckets.length;
				while (--j >= 0) {
					final int[] oldBucket = oldBuckets[j];
					int oldPos = oldBucket[0];
					while (--oldPos > 0) {
						--oldPos;
						final int keyId = oldBucket[oldPos];
						final int newKeyIndex = (this.keys[keyId].hashCode() & 0x7FFFFFFF) % bucketCount;
						int[] newBucket = this.buckets[newKeyIndex];
						final int newCount = newBucket[0];
						// If this node is full
						if (newCount == (newBucket.length - 2)) {
							if (!overflowed) {
								growBuckets = !growBuckets;
								overflowed = true;
							}
							final int[] grown = new int[newCount + 2];
							System.arraycopy(newBucket, 0, grown, 0, newCount);
							newBucket = grown;
							this.buckets[newKeyIndex] = grown;
						}
						// add key and value in the node
						newBucket[newCount] = keyId;
						newBucket[newCount + 1] = addValue(oldValues[oldBucket[oldPos + 1]]);
						// increment bucket counter
						newBucket[0] += 2;
					}
				}
			} while (overflowed);
		}
		// add in buckets
		try {
			this.keys[++this.keyCount] = key;
		}
		catch (final ArrayIndexOutOfBoundsException e) {
			// Doubles keys when full and stores the key at the same index.
			final Object[] nkeys = new Object[this.keyCount << 1];
			System.arraycopy(this.keys, 0, nkeys, 0, this.keyCount);
			this.keys = nkeys;
			this.keys[this.keyCount] = key;
		}
		bucket[count] = this.keyCount;
		bucket[count + 1] = addValue(value);
		bucket[0] = count + 2;
	}

	public final int size() {
		return this.keyCount + 1;
	}

	public final void toArray(Object[] array, int size) {
		System.arraycopy(this.keys, 0, array, 0, this.keyCount + 1);
	}

	/**
	 * Returns the index at which v was stored, which is recorded in a bucket's value slot.
	 */
	private int addValue(Object v) {
		try {
			this.values[++this.valueCount] = v;
		}
		catch (final ArrayIndexOutOfBoundsException e) {
			final Object[] nvalues = new Object[this.valueCount << 1];
			System.arraycopy(this.values, 0, nvalues, 0, this.valueCount);
			this.values = nvalues;
			this.values[this.valueCount] = v;
		}
		return this.valueCount;
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		final int[][] buckets = this.buckets;
		final Object[] keys = this.keys;
		final Object[] values = this.values;
		final StringBuffer result = new StringBuffer();
		result.append("{ ");
		int length = buckets.length;
		// Walks buckets and pairs from last to first, so the output follows neither insertion
		// order nor key order.
		while (--length >= 0) {
			int i = buckets[length][0];
			while (--i > 0) {
				if (buckets[length][i] >= 0) {
					result.append(keys[buckets[length][i - 1]] == null ? "null" : keys[buckets[length][i - 1]].toString())
							.append('=')
							.append(values[buckets[length][i]] == null ? "null" : values[buckets[length][i]].toString())
							.append(", ");
				}
				--i;
			}
		}
		result.append('}');
		return result.toString();
	}

}
