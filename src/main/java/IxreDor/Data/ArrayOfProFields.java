package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;

import java.util.Arrays;
import java.util.Vector;

/**
 * Array of fields cloned from one component. It tracks whether the whole array is set, and while
 * it is partly set, which elements are. Packed arrays lay elements bit after bit; unpacked ones
 * start each element on a byte boundary.
 */
public class ArrayOfProFields<E extends ProField> extends ProFieldCollection
{
    private static final String MSG_WRONG_COMP_TYPE =
            "Component type is not an instance of class NumericField";
    //=======================
    
    private Vector<E> proFields = null;
    private boolean arrayValuesSet[] = null;
    private int countSet = 0;
    private int size = 0;
    private boolean arrayPacked = false;
    private boolean aligned = true;
    private int lengthInBits = 0;
    private boolean lengthCalculated = false;
    private E component;
    
        
    //===================================================
    //===================================================
    public ArrayOfProFields(String mnemonic, String name, E component)
    {
        this(mnemonic, name, component, 0);
    }
    
    public ArrayOfProFields(String mnemonic, String name, E component, 
        int size)
    {
        this(mnemonic, name, component, size, false);
    }
    
    public ArrayOfProFields(String mnemonic, String name, E component, 
        int size, boolean packed)
    {
        this.mnemonic = mnemonic;
        this.name = name;
        this.component = component;
        // An unaligned component always forces packing, whatever the caller asks for.
        this.arrayPacked = packed || !component.getAligned();
        setArraySize(size);
    }
    
    //-----------------------------------------
    @Override
    public int hashCode()
    {
        int code = mnemonic.hashCode();
        final int maxToHash = 3;
        
        if (size > 0)
        { // use first element
            code += proFields.get(0).hashCode();
            if (size > 1)
            { // use last and path of elements in between
                // Hash the first element plus about maxToHash more, taken at even steps. Example:
                // size 10 gives step 3, so elements 0, 3, 6 and 9. Size 2 gives step 0, which
                // becomes 1, so elements 0 and 1.
                int step = (size - 1) / maxToHash;
                if (step == 0)
                {
                    step = 1;
                }
                for (int i = step; i < size; i += step)
                { /* use element */
                    code += proFields.get(i).hashCode();
                }
            }
        }
        
        return code;
    }
    
    public void setAligned(boolean aligned)
    {
        this.aligned = aligned;
    }
    
    //-----------------------------------------
    @SuppressWarnings("unchecked")
    @Override
    public ArrayOfProFields<E> clone()
    {
        ArrayOfProFields<E> obj = null;
        
        obj = (ArrayOfProFields<E>) super.clone();
        if (arrayValuesSet != null)
        {
            obj.arrayValuesSet = arrayValuesSet.clone();
        }
        if (proFields != null)
        {
            obj.proFields = new Vector<E>();
            // The copy gets its own element clones, so changing an element in one array does not
            // affect the other.
            for (int i = 0; i < proFields.size(); i++)
            {
                obj.proFields.add((E) (proFields.get(i).clone()));
            }
        }
        
        return obj;
    }
    
    //-----------------------------------------
    @Override
    public boolean equals(Object obj)
    {
        boolean equaled = false;
        
        if ((obj != null)
                && getClass().isInstance(obj))
        {
            ArrayOfProFields<?> fa = (ArrayOfProFields<?>) obj;
            
            if (this.proFields.size() == fa.proFields.size())
            {
                equaled = true;
                for (int i = 0; i < this.proFields.size(); i++)
                {
                    if (!fa.proFields.elementAt(i).equals(this.proFields
                            .elementAt(i)))
                    {
                        equaled = false;
                        break;
                    }
                }
            }
        }
        
        return equaled;
    }
    
    //-----------------------------------------
    @Override
    public boolean getAligned()
    {
        return aligned;
    }
    
    //-----------------------------------------
    @Override
    public void setValueSet()
    {
        valueSet = true;
    }
    
    //-----------------------------------------
    @Override
    public boolean isValueSet()
    {
        return valueSet;
    }
    
    //-----------------------------------------
    @Override
    public void clearValue()
    {
        valueSet = false;
        // Clearing drops partial-set tracking and the cached length, but keeps the elements.
        arrayValuesSet = null;
        lengthCalculated = false;
    }
    
    //-----------------------------------------
    /**
     * Gets array value(s).
     * 
     * @return Object[] containing the values of the array's components
     */
    @Override
    public Object get()
    {
        checkValueSet();
        
        Object[] objValues = new Object[size];
        
        for (int i = 0; i < size; i++)
        {
            objValues[i] = proFields.elementAt(i).get();
        }
        
        return objValues;
    }
    
    //-----------------------------------+
    /**
     * Sets array value.
     * 
     * @param value  object to be used; 1-dimensional array of non-primitive
     *                  objects, 1-dimensional primitive array: 
     *                  one of int[], long[], double[]; 
     *                  short[], byte[] and float[] are converted to one of
     *                  the 3 primitive types
     *               if {@code null} is specified, array of length 0 is set
     * @throws IllegalArgumentException if {@code value} is not an array
     * @throws RuntimeException if the primitive component type is not
     *                          supported
     */
    @Override
    public void put(Object value)
    {
        // null means an empty array, which counts as set.
        if (value == null)
        { // this cannot check for incorrect value
            setArraySize(0);
            size = 0;
            initProFields();
            
            valueSet = true;
            return;
        }
        
        // Another array is unwrapped into its Object[] of element values.
        if (ArrayOfProFields.class.isInstance(value))
        {
            value = ((ArrayOfProFields<?>) value).get();
        }
        
        if (!value.getClass().isArray())
        {
            throw new IllegalArgumentException("Value is not array");
        }
        
        // Object arrays are handed element by element to the component's put, so the component
        // decides which element types it accepts.
        if (!value.getClass().getComponentType().isPrimitive())
        {
            Object[] array = (Object[]) value;
            
            setArraySize(array.length);
            for (int i = 0; i < size; i++)
            {
                proFields.elementAt(i).put(array[i]);
            }
        } else // primitive array
        {
            // short and byte are widened to int, and float to double. After this only "int",
            // "double" or "long" can remain in name.
            String name = value.getClass().getComponentType().getName();
            double[] doubleArray = (double[]) null;
            int[] intArray = (int[]) null;
            long[] longArray = (long[]) null;
            float[] floatArray = (float[]) null;
            short[] shortArray = (short[]) null;
            byte[] byteArray = (byte[]) null;
            int len = -1;
            
            if (name.equals("int"))
            {
                intArray = (int[]) value;
                len = intArray.length;
            } else if (name.equals("double"))
            {
                doubleArray = (double[]) value;
                len = doubleArray.length;
            } else if (name.equals("long"))
            {
                longArray = (long[]) value;
                len = longArray.length;
            } else if (name.equals("short"))
            {
                shortArray = (short[]) value;
                len = shortArray.length;
                intArray = new int[len];
                for (int i = 0; i < len; i++)
                {
                    intArray[i] = shortArray[i];
                }
                name = "int";
            } else if (name.equals("byte"))
            {
                byteArray = (byte[]) value;
                len = byteArray.length;
                intArray = new int[len];
                for (int i = 0; i < len; i++)
                {
                    intArray[i] = byteArray[i];
                }
                name = "int";
            } else if (name.equals("float"))
            {
                floatArray = (float[]) value;
                len = floatArray.length;
                doubleArray = new double[len];
                for (int i = 0; i < len; i++)
                {
                    doubleArray[i] = floatArray[i];
                }
                name = "double";
            } else
            {
                throw new RuntimeException("Illegal component type: "
                        + name);
            }
            
            // set ptoFields array:
            setArraySize(len); // this sets valueSet=false
            if (name.equals("int"))
            {
                for (int i = 0; i < size; i++)
                {
                    proFields.elementAt(i).put(Integer.valueOf(intArray[i]));
                }
            } else if (name.equals("double"))
            {
                for (int i = 0; i < size; i++)
                {
                    proFields.elementAt(i).put(Double.valueOf(doubleArray[i]));
                }
            } else
            {
                // for valid 'name' values 'longArray' contains values
                for (int i = 0; i < size; i++)
                {
                    proFields.elementAt(i).put(Long.valueOf(longArray[i]));
                }
            }
        }
        valueSet = true;
    }
    
    //-----------------------------------------
    void add(E field)
    {
        // size - 1 appends after the current last element.
        add(field, size - 1);
    }
    
    //-----------------------------------------
    void add(E field, int index)
    {
        if (proFields == null)
        {
            proFields = new Vector<E>();
        }
        
        if ((index < -1) || (index >= proFields.size()))
        {
            throw new IllegalArgumentException("index is illegal, " + index);
        }
        
        if ((index + 1) == proFields.size())
        { // add as last element
            proFields.add(field);
        } else
        {
            proFields.insertElementAt(field, index + 1);
        }
        // The first element of a previously empty array marks the array set.
        if (proFields.size() == 1)
        {
            setValueSet();
        }
        size++;
        lengthCalculated = false;
    }
    
    //-----------------------------------------
    void delete(int index)
    {
        if (proFields == null)
        {
            proFields = new Vector<E>();
        }
        
        if ((index < 0) || (index >= proFields.size()))
        {
            throw new IllegalArgumentException("index is illegal, " + index);
        }
        proFields.removeElementAt(index);
        size--;
        lengthCalculated = false;
    }
    
    //-----------------------------------------
    /**
     * Тест на корректность установленого значения
     * 
     * @return сообщение о некорректности значения или null если значение
     *         корректно
     */
    @Override
    public String check()
    {
        String errMsg = null;
        
        int index = -1;
        for (int i = 0; i < size; i++)
        {
            // Reports only the first failing element, followed by a line with the array name and
            // index, e.g. "Name[2]".
            errMsg = proFields.elementAt(i).check();
            if (errMsg != null)
            {
                index = i;
                break;
            }
        }
        if (errMsg != null)
        {
            errMsg += C.EOL + getName() + "[" + index + "]";
        }
        
        return errMsg;
    }
    
    //-----------------------------------------
    /**
     * @return строковое представление объекта - в виде, пригодном для записи
     */
    @Override
    public String textExport(int level, String indention)
    {
        String out = super.textExport(level, indention);
        
        for (int i = 0; i < size; i++)
        {
            // Levels 2 and 3 append each element's export followed by its index. Other levels put
            // each element on its own labelled line.
            if ((level == 2) || (level == 3))
            {
                out += proFields.elementAt(i).textExport(level, indention) +
                        "[" + i + "]";
            } else
            {
                out += C.EOL + indention + " Element[" + i + "]: " +
                        proFields.elementAt(i).textExport(level, "");
            }
        }
        
        return out;
    }
    
    //-----------------------------------
    /**
     * Test on validity of specified value of array.
     * 
     * @param objValue object to be tested; 
     *                 a 1-dimensional array of objects is accepted; each
     *                 element is checked by the component
     * @return null if value is valid, a message otherwise
     * @throws IllegalArgumentException if {@code objValue} is not array
     * @throws ClassCastException if {@code objValue} is an array with
     *                            components of wrong type;
     *                            thrown exception type depends on component's 
     *                            type but is a subclass of this exception
     */
    @Override
    public String check(Object objValue)
    {
        // null passes. A primitive array fails the cast to Object[] with ClassCastException.
        if (objValue == null)
        {
            return null;
        }
        if (!objValue.getClass().isArray())
        {
            throw new IllegalArgumentException("Value is not array");
        }
        
        Object[] array = (Object[]) objValue;
        String errMsg = null;
        
        for (int i = 0; i < array.length; i++)
        {
            // Values are checked against the component's rules, not the stored elements, so this
            // works at any size.
            errMsg = component.check(array[i]);
            if (errMsg != null)
            {
                errMsg += C.EOL + getName() + "[" + i + "]";
                break;
            }
        }
        return errMsg;
    }
    
    //-----------------------------------------
    /**
     * extracts data fields from incoming data packet
     * 
     * @param data the data packet on which is applied to extract the field
     * @param byteOffset offset of beginning of a data unit in data packet;
     *        it allows to extract one field from a series of same data units
     *        by moving the offset by a number of bytes
     * @param bitOffset  the offset in bits inside of the data unit
     * @return error message if value is incorrect, or null otherwise
     * @exception IllegalDataFieldException when requested conversion of data
     *            from the packet to  the object couldn't be completed.
     */
    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        String errMsg = null;
        
        // The cached length is invalid until every element is extracted. On error the loop stops
        // and the set state is left unchanged.
        lengthCalculated = false;
        for (int i = 0; i < size; i++)
        {
            errMsg = proFields.elementAt(i).extract(data, byteOffset, bitOffset);
            if (errMsg != null)
            {
                errMsg += C.EOL + getName() + "[" + i + "]";
                break;
            }
            // next field's offset:
            int len = proFields.elementAt(i).getLengthInBits();
            // for not packed array:
            if (!arrayPacked)
            {
                // Unpacked: round the end of this element up to a whole byte. Example: bitOffset 3
                // with len 6 gives (3+6+7)/8 = 2, so bitOffset becomes 16. Packed, the same input
                // gives 9.
                bitOffset = 8 * ((bitOffset + len + Byte.SIZE - 1) / Byte.SIZE);
            } else
            {
                bitOffset += len;
            }
            // Carry whole bytes into byteOffset so bitOffset stays in 0..7. Example: 9 becomes
            // byteOffset+1 and bitOffset 1; 16 becomes byteOffset+2 and bitOffset 0.
            byteOffset += bitOffset / Byte.SIZE;
            bitOffset -= 8 * (bitOffset / Byte.SIZE);
        }
        if (errMsg == null)
        {
            valueSet = true;
            arrayValuesSet = null;
            // clear array of values set flag
            calculateLength();
        }
        
        return errMsg;
    }
    
    //-----------------------------------------
    /**
     * Inserts a representation of field into a data packet.
     * 
     * @param data the data packet into which is inserted the field
     * @param byteOffset the offset of beginning of a data unit
     *            in the data packet; it allows to place one field the into
     *            a series of the same data units by moving the offset by
     *            a number of bytes
     * @param bitOffset  the offset in bits inside of the data unit
     * @exception IllegalDataFieldException when it is impossible to
     *            insert the data into the packet
     */
    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        checkValueSet();
        
        // Elements are packed at the offsets produced by the same layout rule as extract.
        lengthCalculated = false;
        for (int i = 0; i < size; i++)
        {
            proFields.elementAt(i).pack(data, byteOffset, bitOffset);
            // next field's offset:
            int len = proFields.elementAt(i).getLengthInBits();
            // for not packed array:
            if (!arrayPacked)
            {
                bitOffset = 8 * ((bitOffset + len + Byte.SIZE - 1) / Byte.SIZE);
            } else
            {
                bitOffset += len;
            }
            byteOffset += bitOffset / Byte.SIZE;
            bitOffset -= 8 * (bitOffset / Byte.SIZE);
        }
        calculateLength();
    }
    
    //-----------------------------------------
    /**
     * Возвращает размер поля данных в битах
     */
    @Override
    public int getLengthInBits()
    {
        // The length is cached. Every mutator clears lengthCalculated so it is recomputed here.
        checkValueSet();
        
        if (!lengthCalculated)
        {
            calculateLength();
        }
        return lengthInBits;
    }
    
    //-----------------------------------------
    @Override
    public int getMinLengthInBits()
    {
        /* minimum component length */
        return getMinLengthInBits(size);
    }
    
    //-----------------------------------
    public int getMinLengthInBits(int size)
    {
        /* minimum component length */
        return getLengthInBits(size, component.getMinLengthInBits());
    }
    
    //-----------------------------------------
    @Override
    public int getMaxLengthInBits()
    {
        /* maximum component length */
        return getMaxLengthInBits(size);
    }
    
    //-----------------------------------
    public int getMaxLengthInBits(int size)
    {
        /* maximum component length */
        return getLengthInBits(size, component.getMaxLengthInBits());
    }
    
    //-----------------------------------------
    /**
     * Calculate offset of array's components.
     * 
     * @param byteOffset initial offcet: # of bytes
     * @param bitOffset initial offcet: # of bits
     */
    @Override
    public void calcOffset(int byteOffset, int bitOffset)
    {
        if (proFields == null)
        {
            return;
        }
        
        // Every element receives the same starting offset. The offset is not advanced between
        // elements.
        for (int i = 0; i < size; i++)
        {
            ProField proField = proFields.elementAt(i);
            if (proField != null)
            {
                proField.calcOffset(byteOffset, bitOffset);
            }
        }
    }
    
    //-----------------------------------------
    @Override
    public String getMnemonicOfUnset(String mnemSoFar)
    {
        if (isValueSet())
        {
            return null;
        }
        
        int k = -1;
        for (int i = 0; i < size; i++)
        {
            if (!proFields.elementAt(i).isValueSet())
            {
                k = i;
                break;
            }
        }
        
        // Build a dotted path, e.g. "outer" gives "outer.arr[2]", then let the first unset element
        // extend it. An empty prefix adds no leading dot.
        if (!mnemSoFar.equals(""))
        {
            mnemSoFar += ".";
        }
        
        if (k >= 0)
        {
            mnemSoFar += getMnemonic() + "[" + k + "]";
            return proFields.elementAt(k).getMnemonicOfUnset(mnemSoFar);
        }
        // all fields in array were set
        return (mnemSoFar + getMnemonic());
    }
    
    //-----------------------------------------
    public E getComponent()
    {
        return component;
    }
    
    //-----------------------------------
    /**
     * Sets packing and size of array; all components are reinitialized
     * (invalidating).
     * 
     * @param size new size of array
     * @param packed whether the array is packed
     */
    public void setArray(int size, boolean packed)
    {
        this.arrayPacked = packed || !component.getAligned();
        setArraySize(size);
    }
    
    //-----------------------------------------
    public void setArraySize(int size)
    {
        this.size = size;
        initProFields();
        if (size > 0)
        {
            valueSet = false;
        } else
        { // this is array of 0 size
            valueSet = true;
        }
        arrayValuesSet = null;
        lengthCalculated = false;
    }
    
    //-----------------------------------------
    /**
     * Changes size of array to a specified value, keeping all 
     * components intact up to smaller of old/new value.
     * 
     * @param size new size of array;
     *             if 0 is specified, then {@link #setArraySize(int)} is called
     */
    public void changeArraySize(int size)
    {
        // A zero size on either side gives a full reset, with fresh cleared elements.
        if ((size == 0) || (this.size == 0))
        { // invalidate ArrayOfProFiels
            setArraySize(size);
        } else if (size < this.size)
        { // shrink vector
            // Shrinking keeps the leading elements. Their set flags are truncated the same way and
            // countSet is recounted from them.
            proFields.setSize(size);
            if (arrayValuesSet != null)
            {
                boolean[] newArrayValuesSet = Arrays.copyOf(arrayValuesSet,
                        size);
                countSet = 0; // reclaculate countSet and truncate arrayValuesSet
                for (int i = 0; i < size; i++)
                {
                    if (newArrayValuesSet[i])
                    {
                        countSet++;
                    }
                }
                // If every kept element is set, the array counts as fully set and tracking ends.
                if (countSet < size)
                { // arrayValuesSet is still used
                    valueSet = false;
                    arrayValuesSet = newArrayValuesSet;
                } else
                { // truncted arrayValuesSet contains all true values
                    arrayValuesSet = null;
                    countSet = 0;
                    // all values are set
                    valueSet = true;
                }
            }
            this.size = size;
        } else if (size > this.size)
        { // pad vector w/ components
            // New elements are cleared clones of the component, so the array becomes unset. Their
            // flags start false.
            for (int i = this.size; i < size; i++)
            {
                proFields.addElement((E) component.clone());
                proFields.elementAt(i).clearValue();
            }
            if (arrayValuesSet != null)
            {
                arrayValuesSet = Arrays.copyOf(arrayValuesSet, size);
            } else
            {
                arrayValuesSet = new boolean[size];
                // The elements kept from a set array are set; those of an unset one are not.
                Arrays.fill(arrayValuesSet, 0, this.size, valueSet);
                countSet = valueSet ? this.size : 0;
            }
            valueSet = false;
            this.size = size;
        } // nothing changes for size==this.size
    }
    
    //-----------------------------------------
    public Vector<E> getProFields()
    {
        return proFields;
    }
    
    //-----------------------------------
    public void setProFields(Vector<E> proFields)
    {
        this.proFields = proFields;
    }
    
    //-----------------------------------------
    public E getProField(int index)
    {
        if ((index < 0) || (index >= proFields.size()))
        {
            throw new IllegalArgumentException("illegal index, " + index);
        }
        return proFields.elementAt(index);
    }
    
    //-----------------------------------------
    public int getSize()
    {
        if (proFields != null)
        {
            return proFields.size();
        } else
        {
            return 0;
        }
    }
    
    //-----------------------------------------
    public double[] doubleValues()
    {
        // The component's field class selects the unboxing, because every element is a clone of
        // it.
        checkValueSet();
        checkComponentType();
        
        double[] values = new double[size];
        
        if (DoubleField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = ((Double) proFields.elementAt(i).get());
            }
        } else if (LongField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = ((Long) proFields.elementAt(i).get());
            }
        } else if (IntegerField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = ((Integer) proFields.elementAt(i).get());
            }
        } else
        {
            throw new RuntimeException("Unknown NumericField type: "
                    + component.getClass().getName());
        }
        return values;
    }
    
    //--------------------------------------
    public long[] longValues()
    {
        checkValueSet();
        checkComponentType();
        
        long[] values = new long[size];
        
        if (DoubleField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                // Double.longValue drops the fraction toward zero, e.g. -2.7 gives -2.
                values[i] = ((Double) proFields.elementAt(i).get())
                        .longValue();
            }
        } else if (LongField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = (Long) proFields.elementAt(i).get();
            }
        } else if (IntegerField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = ((Integer) proFields.elementAt(i).get())
                        .longValue();
            }
        } else
        {
            throw new RuntimeException("Unknown NumericField type: "
                    + component.getClass().getName());
        }
        return values;
    }
    
    //-------------------------------------------------
    public int[] intValues()
    {
        checkValueSet();
        checkComponentType();
        
        int[] values = new int[size];
        
        if (DoubleField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = ((Double) proFields.elementAt(i).get()).intValue();
            }
        } else if (LongField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                // Long.intValue keeps the low 32 bits, e.g. 4294967297L gives 1.
                values[i] = ((Long) proFields.elementAt(i).get()).intValue();
            }
        } else if (IntegerField.class.isInstance(component))
        {
            for (int i = 0; i < size; i++)
            {
                values[i] = ((Integer) proFields.elementAt(i).get());
            }
        } else
        {
            throw new RuntimeException("Unknown NumericField type: "
                    + component.getClass().getName());
        }
        return values;
    }
    
    //-------------------------------------------------
    public void put(int index, Object value)
    {
        if ((index < 0) || (index >= size))
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        lengthCalculated = false;
        proFields.elementAt(index).put(value);
        
        // Once the whole array is set, no per-index tracking is kept.
        if (valueSet)
        {
            return;
        }
        // Partial-set tracking starts lazily on the first put after the array became unset.
        // countSet counts distinct indices, so putting the same index twice is counted once. When
        // every index is set, the array is marked set and the tracking is dropped.
        if (arrayValuesSet == null)
        {
            arrayValuesSet = new boolean[size];
            countSet = 0;
        }
        if (!arrayValuesSet[index])
        { // new value set
            arrayValuesSet[index] = true;
            countSet++;
            if (countSet == size)
            {
                valueSet = true;
                arrayValuesSet = null;
            }
        }
    }
    
    //-------------------------------------------------
    public void put(int index, int value)
    {
        if ((index < 0) || (index >= size))
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        checkComponentType();
        
        lengthCalculated = false;
        ((NumericField) proFields.elementAt(index)).put(value);
        
        if (valueSet)
        {
            return;
        }
        if (arrayValuesSet == null)
        {
            arrayValuesSet = new boolean[size];
            countSet = 0;
        }
        if (!arrayValuesSet[index])
        { // new value set
            arrayValuesSet[index] = true;
            countSet++;
            if (countSet == size)
            {
                valueSet = true;
                arrayValuesSet = null;
            }
        }
    }
    
    //-------------------------------------------------
    public void put(double[] values)
    {
        checkComponentType();
        // null counts as length 0, so it passes only for an empty array. The whole array is marked
        // set afterwards.
        int lenValues = (values != null) ? (values.length) : (0);
        if (size != lenValues)
        {
            throw new IllegalArgumentException("Different lengths of arrays");
        }
        for (int i = 0; i < size; i++)
        {
            ((NumericField) proFields.elementAt(i)).put(values[i]);
        }
        valueSet = true;
        arrayValuesSet = null;
    }
    
    //-------------------------------------------------
    public void put(long[] values)
    {
        checkComponentType();
        int lenValues = (values != null) ? (values.length) : (0);
        if (size != lenValues)
        {
            throw new IllegalArgumentException("Different lengths of arrays");
        }
        for (int i = 0; i < size; i++)
        {
            ((NumericField) proFields.elementAt(i)).put(values[i]);
        }
        valueSet = true;
        arrayValuesSet = null;
    }
    
    //-------------------------------------------------
    public void put(int[] values)
    {
        checkComponentType();
        int lenValues = (values != null) ? (values.length) : (0);
        if (size != lenValues)
        {
            throw new IllegalArgumentException("Different lengths of arrays");
        }
        for (int i = 0; i < size; i++)
        {
            ((NumericField) proFields.elementAt(i)).put(values[i]);
        }
        valueSet = true;
        arrayValuesSet = null;
    }
    
    //-------------------------------------------------
    public long longValue(int index)
    {
        if ((index < 0) || (index >= size))
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        checkComponentType();
        
        return ((NumericField) proFields.elementAt(index)).longValue();
    }
    
    //-------------------------------------------------
    public int intValue(int index)
    {
        if ((index < 0) || (index >= size))
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        checkComponentType();
        
        // The cast keeps the low 32 bits of the element's long value.
        return (int) ((NumericField) proFields.elementAt(index)).longValue();
    }
    
    //-----------------------------------------
    /**
     * Test on validity of specified value of array.
     * 
     * @param values array to be tested; 
     *               a 1-dimensional array of {@code double} numbers is accepted
     * @return null if value is valid, a message otherwise
     * @throws RuntimeException if {@code component} type of array is not 
     *                          a subclass of {@code NumericField}
     */
    public String check(double[] values)
    {
        if (values == null)
        {
            return null;
        }
        checkComponentType();
        
        String errMsg = null;
        for (int i = 0; i < values.length; i++)
        {
            // Checked against the component, so no elements need to exist.
            errMsg = ((NumericField) component).check(values[i]);
            if (errMsg != null)
            {
                errMsg += C.EOL + getName() + "[" + i + "]";
                break;
            }
        }
        
        return errMsg;
    }
    
    //-----------------------------------
    //-----------------------------------
    /**
     * Sets {@code lengthInBits}.
     */
    private void calculateLength()
    {
        int bitOffset = 0;
        // Every element except the last is padded to a byte boundary when unpacked. The last one
        // adds its exact length. Example: three unpacked 5-bit elements give 8 + 8 + 5 = 21 bits.
        for (int i = 0; i < (size - 1); i++)
        {
            int len = proFields.elementAt(i).getLengthInBits();
            // for not packed array:
            if (!arrayPacked)
            {
                bitOffset = 8 * ((bitOffset + len + Byte.SIZE - 1) / Byte.SIZE);
            } else
            {
                bitOffset += len;
            }
        }
        if (size > 0)
        {
            bitOffset += proFields.elementAt(size - 1).getLengthInBits();
        }
        lengthInBits = bitOffset;
        lengthCalculated = true;
    }
    
    //-----------------------------------------
    /**
     * Calculates length of an array.
     * 
     * @param size  size of array
     * @param len length in bits of one component of array
     * @return length in bits of an array
     */
    private int getLengthInBits(int size, int len)
    {
        int lenLast = len; // length of a last component in array
        // for not packed array:
        if (!arrayPacked)
        {
            // Same layout rule as calculateLength, but every element has length len. Example:
            // unpacked, size 3, len 5 gives 8 is the padded length, so 2*8 + 5 = 21. Size 0 gives
            // 0.
            len = 8 * ((len + Byte.SIZE - 1) / Byte.SIZE);
        }
        
        if (size > 1)
        {
            return ((size - 1) * len + lenLast);
        } else if (size == 1)
        {
            return lenLast;
        }
        return 0;
    }
    
    //-----------------------------------
    private void checkComponentType()
    {
        if (!NumericField.class.isInstance(component))
        {
            throw new RuntimeException(MSG_WRONG_COMP_TYPE);
        }
    }
    
    //-----------------------------------
    private void initProFields()
    {
        // Discards the previous elements. Each new one is an independent clone of the component
        // with its value cleared.
        proFields = new Vector<E>();
        
        for (int i = 0; i < size; i++)
        {
            proFields.addElement((E) component.clone());
            proFields.elementAt(i).clearValue();
        }
    }
    
} // end of IxreDor.Data.ArrayOfProFields
