package androidx.databinding;

/**
 * Stands in for the merged mapper that the data-binding compiler generates; DataBindingUtil
 * creates it by this name and it hands over to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.samsung.android.app.galaxyregistry.DataBinderMapperImpl());
    }
}
