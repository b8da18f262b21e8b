/*
 * Builds the filter form from a layout and fills it from a FilterSettings object. The region, city
 * and category buttons start the place picker activity with a request code. onActivityResult
 * writes the picked text back into that same filter object and relabels the buttons. The apply
 * button copies the pickers and check boxes into the filter and passes filter.copy to the shared
 * view model.
 */
package extratabs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnnouncementViewModel
import app.filter.FilterSettings
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.WybierzMiastoActivity

/**
 * The filter form: starts from the stored filter; applying hands a copy to the view model, which
 * saves it and reloads the feed.
 */
class ThirdTabFragment : Fragment() {
    /**
     * The ViewModelProvider is keyed on the application, so every screen that asks it this way
     * gets the same AnnouncementViewModel. The cast fails if the application is not a
     * ViewModelStoreOwner.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity().application as ViewModelStoreOwner)[AnnouncementViewModel::class.java] }
    /**
     * Created on first use in onCreateView and kept for the fragment's life. Picks and apply both
     * write into this one object.
     */
    private val filter by lazy { FilterSettings(requireActivity()) }
    private lateinit var minAgePicker: NumberPicker
    private lateinit var maxAgePicker: NumberPicker
    private lateinit var regionButton: Button
    private lateinit var cityButton: Button
    private lateinit var categoryButton: Button
    private lateinit var photoOnlyCheckBox: CheckBox
    private lateinit var sortByAgeCheckBox: CheckBox

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_third_tab, parent, false)
        // The range is set before the value, so the stored age is taken against 18 to 100 rather
        // than the picker's default range.
        minAgePicker = view.findViewById<NumberPicker>(R.id.min_age_picker).apply {
            minValue = 18
            maxValue = 100
            value = filter.minAge
        }
        maxAgePicker = view.findViewById<NumberPicker>(R.id.max_age_picker).apply {
            minValue = 18
            maxValue = 100
            value = filter.maxAge
        }
        // The codes 710, 711 and 712 pick a city, a category and a region, as in the new anons form.
        regionButton = view.findViewById<Button>(R.id.region_button).apply { setOnClickListener { pick("REGION", 712) } }
        cityButton = view.findViewById<Button>(R.id.city_button).apply { setOnClickListener { pick(null, 710) } }
        categoryButton = view.findViewById<Button>(R.id.category_button).apply { setOnClickListener { pick("KATEGORIA", 711) } }
        photoOnlyCheckBox = view.findViewById<CheckBox>(R.id.photo_only_checkbox).apply { isChecked = filter.onlyWithPhoto }
        sortByAgeCheckBox = view.findViewById<CheckBox>(R.id.sort_by_age_checkbox).apply { isChecked = filter.sortByAge }
        view.findViewById<Button>(R.id.apply_filter_button).setOnClickListener { applyFilter() }
        // Runs only after every button field is assigned. showPlaces reads all three lateinit
        // buttons and would throw if called earlier.
        showPlaces()
        return view
    }

    /**
     * A null choice lets the picker show the cities.
     */
    private fun pick(choice: String?, requestCode: Int) {
        val intent = Intent(requireActivity(), WybierzMiastoActivity::class.java)
        intent.putExtra("cowybieram", choice)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Only the extra wynik decides the outcome. Request codes other than 710, 711 and 712 change
     * nothing but still relabel the buttons.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // No result leaves the field unchanged.
        val wynik = data?.getStringExtra("wynik") ?: return
        when (requestCode) {
            710 -> filter.city = wynik
            711 -> filter.category = wynik
            712 -> filter.region = wynik
        }
        showPlaces()
    }

    /**
     * An empty stored value shows a placeholder. With region "", the button reads Any region; with
     * region X, it reads X.
     */
    private fun showPlaces() {
        regionButton.text = filter.region.ifEmpty { "Any region" }
        cityButton.text = filter.city.ifEmpty { "Any city" }
        categoryButton.text = filter.category.ifEmpty { "Any category" }
    }

    /**
     * The place fields need no reading here, because onActivityResult already stored them in
     * filter. A minimum age above the maximum is passed on as it is.
     */
    private fun applyFilter() {
        filter.minAge = minAgePicker.value
        filter.maxAge = maxAgePicker.value
        filter.onlyWithPhoto = photoOnlyCheckBox.isChecked
        filter.sortByAge = sortByAgeCheckBox.isChecked
        viewModel.applyFilter(filter.copy(requireActivity()))
    }
}
