/*
 * Names int constants for animation resources so code can refer to each by name. They cover
 * state-list animators, motion specs for showing, hiding and resizing floating buttons, sheet
 * transformation specs, and interpolators for the heads and tails of two indeterminate lines. The
 * class holds only static final values and has no behavior. Each value is a compile-time constant
 * that Java inlines where it is used. The values rise in the order of the names, with a gap after
 * the third.
 */
package res.anims;

public final class AnimationResources {
    public static final int design_appbar_state_list_animator = 0x7F020000;
    public static final int design_fab_hide_motion_spec = 0x7F020001;
    public static final int design_fab_show_motion_spec = 0x7F020002;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7F020009;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7F02000A;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7F02000B;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7F02000C;
    public static final int mtrl_btn_state_list_anim = 0x7F02000D;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7F02000E;
    public static final int mtrl_card_state_list_anim = 0x7F02000F;
    public static final int mtrl_chip_state_list_anim = 0x7F020010;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7F020011;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7F020012;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7F020013;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7F020014;
    public static final int mtrl_extended_fab_state_list_animator = 0x7F020015;
    public static final int mtrl_fab_hide_motion_spec = 0x7F020016;
    public static final int mtrl_fab_show_motion_spec = 0x7F020017;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7F020018;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7F020019;
}
