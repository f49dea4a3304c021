package androidx.lifecycle;

/** Stand-in for MutableLiveData under the renamed name the glue uses; i posts a value (postValue). */
public class D_2<T> extends MutableLiveData<T> {
    public void i(T value) {
        postValue(value);
    }
}
