/*
 * Holds one solver row as a list of variables, each with a nine-slot coefficient vector, stored in
 * heap with size marking the live slots. pickCandidate chooses the variable whose vector ranks
 * lowest when compared from slot 8 down to slot 0. updateFromRow folds another row into this one
 * by scaled addition. addVariable and removeVariable keep each variable's inHeap flag in step with
 * its membership. The shared cursor is repointed at each variable these methods visit, so it is
 * left on the last one touched.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayRowSolver extends ArrayRow {
    /**
     * Count of live entries; heap slots at or beyond this index are stale.
     */
    public int size;
    public SolverVariable[] heap;
    public SolverVariable[] sortedHeap;
    /**
     * Reused view object whose variable field is set before coefficients are read or printed
     * through it.
     */
    public ConverterTable cursor;

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Returns null when every entry is excluded or none qualifies. An entry becomes the first
     * choice only if its highest nonzero slot, scanning from 8 downward, is negative; e.g. slot 8
     * = 0 with slot 7 = -2 qualifies, while slot 8 = 3 does not. After that, a later entry takes
     * over when, at the first slot from 8 down where the two differ, its value is smaller.
     */
    @Override
    public final SolverVariable pickCandidate(boolean[] excluded) {
        int num = -1;
        for (int i = 0; i < this.size; i++) {
            SolverVariable variable = this.heap[i];
            if (!excluded[variable.id]) {
                ConverterTable arrayRowVariables = this.cursor;
                arrayRowVariables.variable = variable;
                if (num == -1) {
                    for (int candidateSize = 8; candidateSize >= 0; --candidateSize) {
                        float value = ((SolverVariable) arrayRowVariables.variable).coefficients[candidateSize];
                        if (value > 0.0f) {
                            break;
                        }
                        if (value < 0.0f) {
                            num = i;
                            break;
                        }
                    }
                } else {
                    SolverVariable result = this.heap[num];
                    for (int orderIndex = 8; orderIndex >= 0; --orderIndex) {
                        float value = result.coefficients[orderIndex];
                        float inValue = ((SolverVariable) arrayRowVariables.variable).coefficients[orderIndex];
                        if (inValue != value) {
                            if (inValue < value) {
                                num = i;
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (num == -1) {
            return null;
        }
        return this.heap[num];
    }

    /**
     * Does nothing if the source row has no variable. For each source entry with multiplier v, a
     * variable already in the heap gets v times the source variable's vector added slot by slot,
     * while a new one gets v times that vector and is appended. Results under 1e-4 in magnitude
     * snap to zero, and a resident whose nine slots all end at zero is dropped; e.g. -1 plus 2 ×
     * 0.5 gives 0. The constant gains the source constant times v per entry, and the source
     * variable is removed last.
     */
    @Override
    public final void updateFromRow(LinearSystem system, ArrayRow sourceRowArray, boolean existsBothPositiveAndNegative) {
        SolverVariable sourceRowVariable = sourceRowArray.variable;
        if (sourceRowVariable == null) {
            return;
        }
        ArrayRowVariables sourceVariables = sourceRowArray.variables;
        int currentSize = sourceVariables.getCurrentSize();
        for (int i = 0; i < currentSize; i++) {
            SolverVariable item = sourceVariables.getVariable(i);
            float value = sourceVariables.getVariableValue(i);
            ConverterTable rowVariables = this.cursor;
            rowVariables.variable = item;
            boolean flag = true;
            if (item.inHeap) {
                for (int j = 0; j < 9; j++) {
                    float[] coefficients = ((SolverVariable) rowVariables.variable).coefficients;
                    coefficients[j] = (sourceRowVariable.coefficients[j] * value) + coefficients[j];
                    if (Math.abs(((SolverVariable) rowVariables.variable).coefficients[j]) < 1.0E-4f) {
                        ((SolverVariable) rowVariables.variable).coefficients[j] = 0.0f;
                    } else {
                        flag = false;
                    }
                }
                if (flag) {
                    ((ArrayRowSolver) rowVariables.solver).removeVariable((SolverVariable) rowVariables.variable);
                }
            } else {
                for (int j = 0; j < 9; j++) {
                    float value2 = sourceRowVariable.coefficients[j];
                    if (value2 != 0.0f) {
                        float mult = value * value2;
                        if (Math.abs(mult) < 1.0E-4f) {
                            mult = 0.0f;
                        }
                        ((SolverVariable) rowVariables.variable).coefficients[j] = mult;
                    } else {
                        ((SolverVariable) rowVariables.variable).coefficients[j] = 0.0f;
                    }
                }
                this.addVariable(item);
            }
            float f2 = this.constantValue;
            float f1 = sourceRowArray.constantValue;
            this.constantValue = f2 + (f1 * value);
        }
        this.removeVariable(sourceRowVariable);
    }

    /**
     * Doubles heap capacity when full and appends the variable. When the id check below holds, the
     * live entries are sorted through sortedHeap with VariableComparator(3) and copied back. The
     * variable is then flagged as in the heap and given this row through addTo.
     */
    public final void addVariable(SolverVariable variable) {
        int newSize = this.size + 1;
        SolverVariable[] variables = this.heap;
        int capacity = variables.length;
        if (newSize > capacity) {
            this.heap = variables = Arrays.copyOf(variables, capacity * 2);
            this.sortedHeap = Arrays.copyOf(variables, variables.length * 2);
        }
        variables = this.heap;
        int index = this.size;
        variables[index] = variable;
        this.size = index + 1;
        if (index + 1 > 1 && variables[index].id > variable.id) {
            for (int k = 0; k < this.size; ++k) {
                this.sortedHeap[k] = this.heap[k];
            }
            Arrays.sort(this.sortedHeap, 0, this.size, new VariableComparator(3));
            for (int k = 0; k < this.size; ++k) {
                this.heap[k] = this.sortedHeap[k];
            }
        }
        variable.inHeap = true;
        variable.addTo(this);
    }

    /**
     * Finds the variable by identity, shifts later entries left to keep their order, and clears
     * inHeap; an absent variable leaves everything, including its flag, unchanged.
     */
    public final void removeVariable(SolverVariable variable) {
        for (int i = 0; i < this.size; ++i) {
            if (this.heap[i] != variable) continue;
            for (int j = i; j < this.size - 1; ++j) {
                SolverVariable[] variables = this.heap;
                variables[j] = variables[j + 1];
            }
            --this.size;
            variable.inHeap = false;
            return;
        }
    }

    @Override
    public final String toString() {
        String result = " goal -> (" + this.constantValue + ") : ";
        for (int i = 0; i < this.size; ++i) {
            this.cursor.variable = this.heap[i];
            result = new StringBuilder(String.valueOf(result)).append(this.cursor).append(" ").toString();
        }
        return result;
    }

    public ArrayRowSolver(SolverCache cache) {
        super(cache);
    }
}
