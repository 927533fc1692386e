/*
 * Drives a picker of up to three scroll wheels found in a given view. The wheels are fed either by
 * nested lists, where each wheel's items depend on the selections to its left, or by three
 * independent flat lists. setPicker binds the nested data, hides wheels whose list is null, and
 * installs listeners. When wheel 1 changes, those listeners swap in the matching second-level list
 * and cascade to wheel 3, keeping or zeroing the lower indices according to resetPosition.
 * Selection changes reach the OptionsSelectListener as three indices, and style setters store a
 * value and push it to all three wheels at once.
 */
package com.obnonex.passenger.view.pickerview;

import android.graphics.Typeface;
import android.view.View;

import com.obnonex.passenger.R;

import java.util.List;

/**
 * T is the item type shown on every wheel, so all three levels hold the same type.
 */
public class WheelOptions<T> {
    private View rootView;
    private WheelView optionsWheel1;
    private WheelView optionsWheel2;
    private WheelView optionsWheel3;
    /**
     * options2Items.get(i) is the wheel 2 list shown while wheel 1 is at i;
     * options3Items.get(i).get(j) is the wheel 3 list for wheel 1 at i and wheel 2 at j.
     */
    private List<T> options1Items;  //一级数据
    private List<List<T>> options2Items;   //次级数据
    private List<List<List<T>>> options3Items;  //三级数据
    /**
     * setPicker reads this when it installs listeners, and every setCurrentItems call reads it
     * too, so changing it after setPicker only changes how setCurrentItems behaves.
     */
    private boolean linkage = true;
    /**
     * Kept as fields so the wheel 1 listener can call the wheel 2 listener directly and cascade a
     * change down to wheel 3.
     */
    private ItemSelectedListener optionsOneListener;
    private ItemSelectedListener optionsTwoListener;
    /**
     * Read each time a listener fires. setPicker and setPickerNoLinkage attach some listeners only
     * if this is already non-null, so set it before calling them.
     */
    private OptionsSelectListener optionsSelectListener;

    // 滚轮 联动
    private boolean resetPosition;  //true 滚动的时候次级数据位置会还原到第0位  false为不归零

    // 自定义样式
    private int textColorOut;
    /**
     * Last values given to the style setters; each is copied to all three wheels as soon as it is
     * set.
     */
    private int textColorCenter;
    private int dividerColor;
    private WheelView.DividerType dividerType;
    private float lineSpacing;


    /**
     * The view must contain wheels with the ids options1, options2 and options3; they are looked
     * up once, here.
     */
    public WheelOptions(View view, boolean resetPosition) {
        this.resetPosition = resetPosition;
        this.rootView = view;

        optionsWheel1 = rootView.findViewById(R.id.options1);
        optionsWheel2 = rootView.findViewById(R.id.options2);
        optionsWheel3 = rootView.findViewById(R.id.options3);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Replaces only the stored view; the wheel references found by the constructor stay in use.
     */
    public void setView(View view) {
        this.rootView = view;
    }

    /**
     * 设置选项的单位
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     */
    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's existing label as it was.
        if (label1 != null)
            optionsWheel1.setLabel(label1);
        if (label2 != null)
            optionsWheel2.setLabel(label2);
        if (label3 != null)
            optionsWheel3.setLabel(label3);
    }

    /**
     * 设置选项的水平偏移量
     */
    public void setTextXOffsets(int xoffset1, int xoffset2, int xoffset3) {
        optionsWheel1.setTextXOffset(xoffset1);
        optionsWheel2.setTextXOffset(xoffset2);
        optionsWheel3.setTextXOffset(xoffset3);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        optionsWheel1.setCyclic(cyclic);
        optionsWheel2.setCyclic(cyclic);
        optionsWheel3.setCyclic(cyclic);
    }

    /**
     * 设置字体
     */
    public void setTypeface(Typeface font) {
        optionsWheel1.setTypeface(font);
        optionsWheel2.setTypeface(font);
        optionsWheel3.setTypeface(font);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic1,cyclic2,cyclic3 是否循环
     */
    public void setCyclicEach(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        optionsWheel1.setCyclic(cyclic1);
        optionsWheel2.setCyclic(cyclic2);
        optionsWheel3.setCyclic(cyclic3);
    }

    /**
     * 返回当前选中的结果对应的位置数组 因为支持三级联动效果，分三个级别索引，0，1，2。
     *
     * @return 索引数组
     */
    public int[] getCurrentItems() {
        int[] currentItems = new int[3];
        currentItems[0] = optionsWheel1.getCurrentItem();
        // Stale indices are replaced: if wheel 2 sits past the end of the sublist for wheel 1's
        // position, 0 is returned. For example, index 4 with a 3-item sublist gives 0. Wheel 3 is
        // checked the same way against the list chosen by the first two results.
        if (options2Items != null && options2Items.size() > 0) {
            currentItems[1] = optionsWheel2.getCurrentItem() > (options2Items.get(currentItems[0]).size() - 1) ? 0 : optionsWheel2.getCurrentItem();
        } else {
            // Without nested second-level data, the raw wheel index is returned unchecked.
            currentItems[1] = optionsWheel2.getCurrentItem();
        }

        if (options3Items != null && options3Items.size() > 0) {
            currentItems[2] = optionsWheel3.getCurrentItem() > (options3Items.get(currentItems[0]).get(currentItems[1]).size() - 1) ? 0 : optionsWheel3.getCurrentItem();
        } else {
            currentItems[2] = optionsWheel3.getCurrentItem();
        }
        return currentItems;
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        // In linked mode the lower wheels' adapters must be rebuilt for the new parent positions
        // before their indices mean anything; otherwise each wheel just moves to its index.
        if (linkage) {
            setCurrentItemsLinked(option1, option2, option3);
        } else {
            optionsWheel1.setCurrentItem(option1);
            optionsWheel2.setCurrentItem(option2);
            optionsWheel3.setCurrentItem(option3);
        }
    }

    /**
     * Call setLinkage and setOptionsSelectListener before this. When non-null, options2Items needs
     * an element at 0 and options3Items needs an element at get(0).get(0), because the lower
     * wheels start on those lists.
     */
    public void setPicker(List<T> options1Items,
                          List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;

        // 选项1
        optionsWheel1.setAdapter(new ArrayWheelAdapter(this.options1Items));
        optionsWheel1.setCurrentItem(0);
        // 选项2
        if (options2Items != null) {
            optionsWheel2.setAdapter(new ArrayWheelAdapter(this.options2Items.get(0)));
        }
        // Re-applies the wheel's existing index to the new adapter instead of resetting it to 0.
        optionsWheel2.setCurrentItem(optionsWheel2.getCurrentItem());
        // 选项3
        if (options3Items != null) {
            optionsWheel3.setAdapter(new ArrayWheelAdapter(this.options3Items.get(0).get(0)));
        }
        optionsWheel3.setCurrentItem(optionsWheel3.getCurrentItem());

        optionsWheel1.setIsOptions(true);
        optionsWheel2.setIsOptions(true);
        optionsWheel3.setIsOptions(true);


        // A null level hides its wheel with GONE, so the wheel takes no layout space.
        if (this.options2Items == null) {
            optionsWheel2.setVisibility(View.GONE);
        } else {
            optionsWheel2.setVisibility(View.VISIBLE);
        }

        if (this.options3Items == null) {
            optionsWheel3.setVisibility(View.GONE);
        } else {
            optionsWheel3.setVisibility(View.VISIBLE);
        }

        //联动监听器
        optionsOneListener = new ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Single-wheel data: report wheel 1 alone, with zeros for the hidden wheels.
                if (WheelOptions.this.options2Items == null) {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(optionsWheel1.getCurrentItem(), 0, 0);
                    }
                } else {
                    int opt2Select = 0;
                    if (resetPosition) {
                        opt2Select = 0;
                    } else {
                        // 不归零情况下，则保持原来的选中项
                        opt2Select = optionsWheel2.getCurrentItem();
                        // Keep the old wheel 2 index but cap it at the new sublist's last index;
                        // for example, index 5 with a 3-item sublist becomes 2.
                        if (opt2Select >= WheelOptions.this.options2Items.get(index).size() - 1) {
                            opt2Select = WheelOptions.this.options2Items.get(index).size() - 1;
                        }
                    }

                    // The adapter is replaced before the index is set, so opt2Select applies to
                    // the sublist for wheel 1's new position.
                    optionsWheel2.setAdapter(new ArrayWheelAdapter(WheelOptions.this.options2Items.get(index)));
                    optionsWheel2.setCurrentItem(opt2Select);
                    // With a third level, the second listener refreshes wheel 3 and reports the
                    // final triple, so this branch does not report on its own.
                    if (WheelOptions.this.options3Items != null) {
                        optionsTwoListener.onItemSelected(opt2Select);
                    } else {
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelect(index, opt2Select, 0);
                        }
                    }
                }

            }
        };
        optionsTwoListener = new ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (WheelOptions.this.options3Items != null) {
                    int opt1Select = optionsWheel1.getCurrentItem();
                    // Caps wheel 1's position at the last index of options3Items, and the wheel 2
                    // index at the last index of the matching sublist, before these pick the wheel
                    // 3 list.
                    opt1Select = opt1Select >= WheelOptions.this.options3Items.size() - 1 ? WheelOptions.this.options3Items.size() - 1 : opt1Select;
                    if (index >= WheelOptions.this.options2Items.get(opt1Select).size() - 1) {
                        index = WheelOptions.this.options2Items.get(opt1Select).size() - 1;
                    }

                    int opt3Select;
                    if (resetPosition) {
                        opt3Select = 0;
                    } else {
                        // Keep wheel 3's old index, capped at the last index of its new list; for
                        // example, 7 with a 4-item list becomes 3.
                        opt3Select = optionsWheel3.getCurrentItem() >= WheelOptions.this.options3Items.get(opt1Select).get(index).size() - 1 ?
                                WheelOptions.this.options3Items.get(opt1Select).get(index).size() - 1 : optionsWheel3.getCurrentItem();
                    }
                    optionsWheel3.setAdapter(new ArrayWheelAdapter(WheelOptions.this.options3Items.get(optionsWheel1.getCurrentItem()).get(index)));
                    optionsWheel3.setCurrentItem(opt3Select);

                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(optionsWheel1.getCurrentItem(), index, opt3Select);
                    }
                } else {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(optionsWheel1.getCurrentItem(), index, 0);
                    }
                }
            }
        };

        // Listeners are attached only in linked mode and only for non-null levels. The wheel 3
        // listener also requires optionsSelectListener to exist now, because its body calls it
        // without a null check.
        if (options1Items != null && linkage) {
            optionsWheel1.setOnItemSelectedListener(optionsOneListener);
        }
        if (options2Items != null && linkage) {
            optionsWheel2.setOnItemSelectedListener(optionsTwoListener);
        }
        if (options3Items != null && linkage && optionsSelectListener != null) {
            optionsWheel3.setOnItemSelectedListener(new ItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    optionsSelectListener.onOptionsSelect(optionsWheel1.getCurrentItem(),
                            optionsWheel2.getCurrentItem(),
                            index);
                }
            });
        }


    }

    /**
     * 不联动情况下
     *
     * @param options1Items
     * @param options2Items
     * @param options3Items
     */
    public void setPickerNoLinkage(List<T> options1Items,
                                   List<T> options2Items,
                                   List<T> options3Items) {
        // 选项1
        optionsWheel1.setAdapter(new ArrayWheelAdapter(options1Items));
        // Unlike setPicker, the list fields are not updated here, so getCurrentItems keeps using
        // whatever nested data was stored earlier, if any.
        optionsWheel1.setCurrentItem(0);
        // 选项2
        if (options2Items != null) {
            optionsWheel2.setAdapter(new ArrayWheelAdapter(options2Items));
        }
        optionsWheel2.setCurrentItem(optionsWheel2.getCurrentItem());
        // 选项3
        if (options3Items != null) {
            optionsWheel3.setAdapter(new ArrayWheelAdapter(options3Items));
        }
        optionsWheel3.setCurrentItem(optionsWheel3.getCurrentItem());

        optionsWheel1.setIsOptions(true);
        optionsWheel2.setIsOptions(true);
        optionsWheel3.setIsOptions(true);

        // Each wheel's listener reports its own new index plus the other two wheels' current
        // indices. These listeners are attached only if optionsSelectListener is already set.
        if (optionsSelectListener != null) {
            optionsWheel1.setOnItemSelectedListener(new ItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    optionsSelectListener.onOptionsSelect(index,
                            optionsWheel2.getCurrentItem(),
                            optionsWheel3.getCurrentItem());
                }
            });
        }
        if (options2Items == null) {
            optionsWheel2.setVisibility(View.GONE);
        } else {
            optionsWheel2.setVisibility(View.VISIBLE);
            if (optionsSelectListener != null) {
                optionsWheel2.setOnItemSelectedListener(new ItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        optionsSelectListener.onOptionsSelect(optionsWheel1.getCurrentItem(), index,
                                optionsWheel3.getCurrentItem());
                    }
                });
            }
        }

        if (options3Items == null) {
            optionsWheel3.setVisibility(View.GONE);
        } else {
            optionsWheel3.setVisibility(View.VISIBLE);
            if (optionsSelectListener != null) {
                optionsWheel3.setOnItemSelectedListener(new ItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        optionsSelectListener.onOptionsSelect(optionsWheel1.getCurrentItem(),
                                optionsWheel2.getCurrentItem(),
                                index);
                    }
                });
            }
        }

    }

    /**
     * option1 and option2 must be valid indices into the nested lists, since they select the
     * sublists bound to wheels 2 and 3 before the indices are applied.
     */
    private void setCurrentItemsLinked(int option1, int option2, int option3) {
        if (options1Items != null) {
            optionsWheel1.setCurrentItem(option1);
        }
        if (options2Items != null) {
            optionsWheel2.setAdapter(new ArrayWheelAdapter(options2Items.get(option1)));
            optionsWheel2.setCurrentItem(option2);

        }
        if (options3Items != null) {
            optionsWheel3.setAdapter(new ArrayWheelAdapter(options3Items.get(option1).get(option2)));
            optionsWheel3.setCurrentItem(option3);
        }
    }


    public void setTextSize(int textSize) {
        optionsWheel1.setTextSize(textSize);
        optionsWheel2.setTextSize(textSize);
        optionsWheel3.setTextSize(textSize);
    }

    /**
     * 设置间距倍数
     */
    public void setLineSpacingMultiplier(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        applyLineSpacing();
    }


    /**
     * 设置分割线的颜色
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        applyDividerColor();
    }

    /**
     * 设置分割线的类型
     */
    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        applyDividerType();
    }

    /**
     * 设置分割线之间的文字的颜色
     */
    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        applyTextColorCenter();
    }

    /**
     * 设置分割线以外文字的颜色
     */
    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        applyTextColorOut();
    }

    /**
     * The flag goes to setCenterLabel on each wheel; cyclic scrolling is set through setCyclic or
     * setCyclicEach.
     */
    public void setCyclicAll(boolean cyclic) {
        optionsWheel1.setCenterLabel(cyclic);
        optionsWheel2.setCenterLabel(cyclic);
        optionsWheel3.setCenterLabel(cyclic);
    }


    /**
     * 设置选择监听
     */
    public void setOptionsSelectListener(OptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    /**
     * Affects listeners only at the next setPicker call, but affects setCurrentItems immediately.
     */
    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    /**
     * Each apply method copies its stored style field to all three wheels.
     */
    private void applyLineSpacing() {
        optionsWheel1.setLineSpacingMultiplier(lineSpacing);
        optionsWheel2.setLineSpacingMultiplier(lineSpacing);
        optionsWheel3.setLineSpacingMultiplier(lineSpacing);
    }

    private void applyTextColorOut() {
        optionsWheel1.setTextColorOut(textColorOut);
        optionsWheel2.setTextColorOut(textColorOut);
        optionsWheel3.setTextColorOut(textColorOut);
    }

    private void applyTextColorCenter() {
        optionsWheel1.setTextColorCenter(textColorCenter);
        optionsWheel2.setTextColorCenter(textColorCenter);
        optionsWheel3.setTextColorCenter(textColorCenter);
    }

    private void applyDividerColor() {
        optionsWheel1.setDividerColor(dividerColor);
        optionsWheel2.setDividerColor(dividerColor);
        optionsWheel3.setDividerColor(dividerColor);
    }

    private void applyDividerType() {
        optionsWheel1.setDividerType(dividerType);
        optionsWheel2.setDividerType(dividerType);
        optionsWheel3.setDividerType(dividerType);
    }
}
