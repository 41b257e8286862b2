/*
 * Feeds a ViewPager one inflated page per slide, filled with the slide's title and text. The pager
 * asks for pages through instantiateItem, removes them through destroyItem, and matches them by
 * identity in isViewFromObject.
 */
package ar.edu.ixterio.semmobile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.InfoSlide;

import java.util.List;

/**
 * The first-run intro slides (Municipio.informacionInicial), one page per InfoSlide: title and text.
 */
public class InfoViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<InfoSlide> slides;

    public InfoViewPagerAdapter(Context context, List<InfoSlide> slides) {
        this.mContext = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for one.
        return slides != null ? slides.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        InfoSlide slide = slides.get(position);
        // attachToRoot is false so the container's layout params apply, and the page is added
        // explicitly below.
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_info_slide, container, false);
        ((TextView) page.findViewById(R.id.tituloTextView)).setText(slide.getTitulo());
        ((TextView) page.findViewById(R.id.textoTextView)).setText(slide.getTexto());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page itself.
        return view == object;
    }
}
