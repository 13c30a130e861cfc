package com.app.util;

/**
 * 键-值对映射类
 */
public class ByteStore {

    /**
     * The capacity is fixed at 512 and never grows.
     */
    private int capacity = 512, count = 0;   //数组容量和元素个数
    private byte[][] keys = new byte[capacity][];  //键
    private byte[][] values = new byte[capacity][];  //值

    /**
     * 获取数量
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     * 添加一组键值
     * @param key  键
     * @param value 值
     */
    public void add(byte[] key, byte[] value) {
        // Once 512 pairs are held, further pairs are dropped without notice. Duplicate keys are
        // kept as separate entries.
        if (count < capacity) {
            keys[count] = key;
            values[count] = value;
            count++;
        }
    }

    /**
     * 根据下标获取对应的值
     * @param index  下标
     * @return
     */
    public byte[] getValue(int index) {
        // An index at or past the count gives null, not an exception.
        if (index >= count) return null;
        return values[index];
    }

    /**
     * 根据下标获取对应的键
     * @param index 下标
     * @return
     */
    public byte[] getKey(int index) {
        if (index >= count) return null;
        return keys[index];
    }
}
