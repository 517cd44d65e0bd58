package unnamed;

/**
 * 拍摄页与素材面板之间的约定: 面板选中一个素材 (或清除时传 null) 后交给拍摄页应用
 */
public class RecordVideoFragment {

    public interface Callback {
        void onResult(int effectsType, FaceAnimationEvent event, EffectsManager.RenderCallback callback);
    }
}
