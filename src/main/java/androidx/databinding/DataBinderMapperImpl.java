package androidx.databinding;

/** Normally generated: DataBindingUtil's static initialiser does `new androidx.databinding.DataBinderMapperImpl()`. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zenbevia.gk.DataBinderMapperImpl());
    }
}
