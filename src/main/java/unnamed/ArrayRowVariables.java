/*
 * Sparse map from solver variables to float coefficients for one ArrayRow, stored as a singly
 * linked list threaded through three parallel arrays: isNewBoxEdge holds variable ids, span the
 * coefficients and offset the index of the next slot. horizontalWindowSpan is the head slot and
 * depth the entry count, and every walk stops after depth steps. Inserts keep ids ascending and
 * tell each variable, via addToRow and usageInRowCount, that this row uses it; removals undo both.
 * Variables are read back by id from cache.indexedVariables, so ids must index that array.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayRowVariables {
    public final ArrayRow row;
    public final PageData cache;
    /**
     * Number of live entries; it also bounds every list walk.
     */
    public int depth = 0;
    /**
     * Current array capacity, starting at 8 and doubled each time the arrays grow.
     */
    public int capacityInBits = 8;
    public int[] isNewBoxEdge = new int[8];
    public int[] offset = new int[8];
    public float[] span = new float[8];
    /**
     * Slot of the first list entry, or -1 when the row is empty.
     */
    public int horizontalWindowSpan = -1;
    /**
     * Before the arrays first fill, the highest slot handed out; afterwards, the most recently
     * freed slot, tried first for the next insert.
     */
    public int newExtentStartCoord = -1;
    /**
     * Set once slot hand-out reaches the end of the arrays; it switches slot choice from appending
     * to reuse and scanning.
     */
    public boolean configModificationAxisH = false;

    public ArrayRowVariables(ArrayRow arrayRow, PageData pageData) {
        this.row = arrayRow;
        this.cache = pageData;
    }

    /**
     * Adds f to the variable's coefficient, creating the entry if absent and unlinking it when the
     * sum cancels to near zero. Coefficients with magnitude below 0.001 are ignored, so
     * addVariable(v, 0.0005f, ...) changes nothing.
     */
    public final void addVariable(SolverVariable solverVariable, float f, boolean removeFromDefinition) {
        if (f > -0.001f && f < 0.001f) {
            return;
        }
        int current = this.horizontalWindowSpan;
        // Empty row: the entry goes into slot 0 and becomes the whole list.
        if (current == -1) {
            this.horizontalWindowSpan = 0;
            this.span[0] = f;
            this.isNewBoxEdge[0] = solverVariable.id;
            this.offset[0] = -1;
            solverVariable.usageInRowCount++;
            solverVariable.addToRow(this.row);
            this.depth++;
            if (!this.configModificationAxisH) {
                // Slot 0 now counts as handed out, so after a clear newExtentStartCoord moves from
                // -1 to 0.
                int next = ++this.newExtentStartCoord;
                if (next >= this.isNewBoxEdge.length) {
                    this.configModificationAxisH = true;
                    this.newExtentStartCoord = this.isNewBoxEdge.length - 1;
                    return;
                }
            }
            return;
        }
        int visited = 0;
        int previous = -1;
        while (true) {
            int size = this.depth;
            // Walk the list looking for the id, remembering in previous the last slot whose id is
            // smaller, which is where a new entry would be linked in.
            if (current == -1 || visited >= size) {
                break;
            }
            int index = this.isNewBoxEdge[current];
            int variableId = solverVariable.id;
            if (index != variableId) {
                if (index < variableId) {
                    previous = current;
                }
                current = this.offset[current];
            } else {
                float[] values = this.span;
                float value = values[current] + f;
                // Sums within 0.001 of zero snap to 0: 0.5f plus -0.4995f leaves 0.0005f, which
                // becomes 0 and unlinks the entry.
                if (value > -0.001f && value < 0.001f) {
                    value = 0.0f;
                }
                values[current] = value;
                if (value == 0.0f) {
                    int head = this.horizontalWindowSpan;
                    int[] nextIndices = this.offset;
                    // Unlinking the head moves horizontalWindowSpan; otherwise previous is the
                    // slot just before current, since ids ascend.
                    if (current == head) {
                        this.horizontalWindowSpan = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }
                    // removeFromDefinition decides whether the variable also forgets this row;
                    // usageInRowCount drops either way.
                    if (removeFromDefinition) {
                        solverVariable.removeFromRow(this.row);
                    }
                    if (this.configModificationAxisH) {
                        this.newExtentStartCoord = current;
                    }
                    solverVariable.usageInRowCount--;
                    this.depth--;
                    return;
                }
                return;
            }
            visited++;
        }
        // once filled, reuse the last freed slot if it is still free
        int available = this.newExtentStartCoord;
        if (this.configModificationAxisH) {
            int[] indices = this.isNewBoxEdge;
            if (indices[available] != -1) {
                available = indices.length;
            }
        } else {
            // Before the first fill, take the slot after the last one handed out.
            available++;
        }
        int[] indices = this.isNewBoxEdge;
        // When the preferred slot is past the end but the row has fewer entries than slots, scan
        // for the first slot that remove marked with -1.
        if (available >= indices.length && this.depth < indices.length) {
            int slot = 0;
            while (true) {
                int[] searched = this.isNewBoxEdge;
                if (slot >= searched.length) {
                    break;
                }
                if (searched[slot] == -1) {
                    available = slot;
                    break;
                }
                slot++;
            }
        }
        int[] currentIndices = this.isNewBoxEdge;
        // No free slot, so grow: with capacity 8 and 8 entries, available becomes 8, capacity
        // doubles to 16, the three arrays are copied, and appending resumes from slot 8.
        if (available >= currentIndices.length) {
            available = currentIndices.length;
            this.capacityInBits *= 2;
            this.configModificationAxisH = false;
            this.newExtentStartCoord = available - 1;
            this.span = Arrays.copyOf(this.span, this.capacityInBits);
            this.isNewBoxEdge = Arrays.copyOf(this.isNewBoxEdge, this.capacityInBits);
            this.offset = Arrays.copyOf(this.offset, this.capacityInBits);
        }
        this.isNewBoxEdge[available] = solverVariable.id;
        this.span[available] = f;
        // Link the new slot right after previous, or at the head when no existing id is smaller,
        // which keeps ids ascending.
        if (previous != -1) {
            int[] nextIndices = this.offset;
            nextIndices[available] = nextIndices[previous];
            nextIndices[previous] = available;
        } else {
            this.offset[available] = this.horizontalWindowSpan;
            this.horizontalWindowSpan = available;
        }
        solverVariable.usageInRowCount++;
        solverVariable.addToRow(this.row);
        this.depth++;
        // The hand-out position advances only while still appending.
        if (!this.configModificationAxisH) {
            this.newExtentStartCoord++;
        }
        int last = this.newExtentStartCoord;
        int[] finalIndices = this.isNewBoxEdge;
        // Reaching the array length marks the arrays as filled and pins newExtentStartCoord to the
        // last slot.
        if (last >= finalIndices.length) {
            this.configModificationAxisH = true;
            this.newExtentStartCoord = finalIndices.length - 1;
        }
    }

    /**
     * Detaches this row from every listed variable still found in cache.indexedVariables, then
     * empties the list. Array contents stay in place, but resetting head, depth and fill state
     * makes them unreachable and restarts slot hand-out at 0.
     */
    public final void clear() {
        int current = this.horizontalWindowSpan;
        for (int visited = 0; current != -1 && visited < this.depth; visited++) {
            SolverVariable solverVariable = ((SolverVariable[]) this.cache.indexedVariables)[this.isNewBoxEdge[current]];
            if (solverVariable != null) {
                solverVariable.removeFromRow(this.row);
            }
            current = this.offset[current];
        }
        this.horizontalWindowSpan = -1;
        this.newExtentStartCoord = -1;
        this.configModificationAxisH = false;
        this.depth = 0;
    }

    /**
     * Returns the coefficient stored for the variable's id, or 0 when the row does not contain it.
     */
    public final float getWeight(SolverVariable solverVariable) {
        int current = this.horizontalWindowSpan;
        for (int visited = 0; current != -1 && visited < this.depth; visited++) {
            if (this.isNewBoxEdge[current] == solverVariable.id) {
                return this.span[current];
            }
            current = this.offset[current];
        }
        return 0.0f;
    }

    public final int getCount() {
        return this.depth;
    }

    /**
     * Returns the entry at a list position, counted from the head in ascending id order, or null
     * when position is negative or not below depth.
     */
    public final SolverVariable getVariable(int position) {
        int current = this.horizontalWindowSpan;
        for (int visited = 0; current != -1 && visited < this.depth; visited++) {
            if (visited == position) {
                return ((SolverVariable[]) this.cache.indexedVariables)[this.isNewBoxEdge[current]];
            }
            current = this.offset[current];
        }
        return null;
    }

    /**
     * Same walk as getVariable, returning the coefficient at that position, or 0 when out of
     * range.
     */
    public final float getWeightAt(int position) {
        int current = this.horizontalWindowSpan;
        for (int visited = 0; current != -1 && visited < this.depth; visited++) {
            if (visited == position) {
                return this.span[current];
            }
            current = this.offset[current];
        }
        return 0.0f;
    }

    /**
     * Sets the coefficient, replacing any earlier value; exactly 0 removes the entry and tells the
     * variable to forget this row. Unlike addVariable there is no 0.001 threshold, so 0.0005f is
     * stored.
     */
    public final void put(SolverVariable solverVariable, float f) {
        if (f == 0.0f) {
            remove(solverVariable, true);
            return;
        }
        int current = this.horizontalWindowSpan;
        ArrayRow arrayRow = this.row;
        if (current == -1) {
            this.horizontalWindowSpan = 0;
            this.span[0] = f;
            this.isNewBoxEdge[0] = solverVariable.id;
            this.offset[0] = -1;
            solverVariable.usageInRowCount++;
            solverVariable.addToRow(arrayRow);
            this.depth++;
            if (!this.configModificationAxisH) {
                int next = ++this.newExtentStartCoord;
                if (next >= this.isNewBoxEdge.length) {
                    this.configModificationAxisH = true;
                    this.newExtentStartCoord = this.isNewBoxEdge.length - 1;
                    return;
                }
            }
            return;
        }
        int visited = 0;
        int previous = -1;
        while (true) {
            int size = this.depth;
            if (current == -1 || visited >= size) {
                break;
            }
            int index = this.isNewBoxEdge[current];
            int variableId = solverVariable.id;
            if (index != variableId) {
                if (index < variableId) {
                    previous = current;
                }
                current = this.offset[current];
            } else {
                // An existing entry is overwritten in place; links and counts are unchanged.
                this.span[current] = f;
                return;
            }
            visited++;
        }
        // once filled, reuse the last freed slot if it is still free
        int available = this.newExtentStartCoord;
        if (this.configModificationAxisH) {
            int[] indices = this.isNewBoxEdge;
            if (indices[available] != -1) {
                available = indices.length;
            }
        } else {
            available++;
        }
        int[] indices = this.isNewBoxEdge;
        if (available >= indices.length && this.depth < indices.length) {
            int slot = 0;
            while (true) {
                int[] searched = this.isNewBoxEdge;
                if (slot >= searched.length) {
                    break;
                }
                if (searched[slot] == -1) {
                    available = slot;
                    break;
                }
                slot++;
            }
        }
        int[] currentIndices = this.isNewBoxEdge;
        if (available >= currentIndices.length) {
            available = currentIndices.length;
            this.capacityInBits *= 2;
            this.configModificationAxisH = false;
            this.newExtentStartCoord = available - 1;
            this.span = Arrays.copyOf(this.span, this.capacityInBits);
            this.isNewBoxEdge = Arrays.copyOf(this.isNewBoxEdge, this.capacityInBits);
            this.offset = Arrays.copyOf(this.offset, this.capacityInBits);
        }
        this.isNewBoxEdge[available] = solverVariable.id;
        this.span[available] = f;
        if (previous != -1) {
            int[] nextIndices = this.offset;
            nextIndices[available] = nextIndices[previous];
            nextIndices[previous] = available;
        } else {
            this.offset[available] = this.horizontalWindowSpan;
            this.horizontalWindowSpan = available;
        }
        solverVariable.usageInRowCount++;
        solverVariable.addToRow(arrayRow);
        int newDepth = this.depth + 1;
        this.depth = newDepth;
        if (!this.configModificationAxisH) {
            this.newExtentStartCoord++;
        }
        int[] finalIndices = this.isNewBoxEdge;
        // put also marks the arrays as filled when the entry count reaches their length, even
        // before the hand-out position does.
        if (newDepth >= finalIndices.length) {
            this.configModificationAxisH = true;
        }
        if (this.newExtentStartCoord >= finalIndices.length) {
            this.configModificationAxisH = true;
            this.newExtentStartCoord = finalIndices.length - 1;
        }
    }

    /**
     * Unlinks the variable's entry and returns its coefficient, or 0 when it is absent. The slot's
     * id is set to -1 so later inserts can find it, and after the first fill the slot is
     * remembered in newExtentStartCoord for immediate reuse.
     */
    public final float remove(SolverVariable solverVariable, boolean removeFromDefinition) {
        int current = this.horizontalWindowSpan;
        if (current == -1) {
            return 0.0f;
        }
        int visited = 0;
        int previous = -1;
        while (current != -1 && visited < this.depth) {
            if (this.isNewBoxEdge[current] == solverVariable.id) {
                // A head match moves the head to the next slot; any other match links previous
                // past current.
                if (current == this.horizontalWindowSpan) {
                    this.horizontalWindowSpan = this.offset[current];
                } else {
                    int[] nextIndices = this.offset;
                    nextIndices[previous] = nextIndices[current];
                }
                if (removeFromDefinition) {
                    solverVariable.removeFromRow(this.row);
                }
                solverVariable.usageInRowCount--;
                this.depth--;
                this.isNewBoxEdge[current] = -1;
                if (this.configModificationAxisH) {
                    this.newExtentStartCoord = current;
                }
                return this.span[current];
            }
            visited++;
            previous = current;
            current = this.offset[current];
        }
        return 0.0f;
    }

    @Override
    public final String toString() {
        int current = this.horizontalWindowSpan;
        String str = "";
        // Appends one " -> value : variable" segment per entry in list order, so a row with no
        // entries gives a string with no segments.
        for (int visited = 0; current != -1 && visited < this.depth; visited++) {
            StringBuilder entry = new StringBuilder(str.concat(" -> "));
            entry.append(this.span[current]);
            entry.append(" : ");
            StringBuilder line = new StringBuilder(entry.toString());
            line.append(((SolverVariable[]) this.cache.indexedVariables)[this.isNewBoxEdge[current]]);
            str = line.toString();
            current = this.offset[current];
        }
        return str;
    }
}
