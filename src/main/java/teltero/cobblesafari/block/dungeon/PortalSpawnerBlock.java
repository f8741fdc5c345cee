/*
 * The Portal Spawner block, which holds only a horizontal facing and hands the rest to its
 * PortalSpawnerBlockEntity. The entity learns redstone as the strongest neighbouring signal: once
 * as a starting value when placed, then on every neighbour change. Only server-side entities tick.
 * The entity is told when the block is replaced by another block, before its block entity is
 * removed. Using the block sends the player the payload the entity builds for its config screen.
 */
package teltero.cobblesafari.block.dungeon;

import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.platform.Services;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Opens a dungeon portal above itself on a schedule or a redstone pulse; using it opens its config. */
public class PortalSpawnerBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public PortalSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<PortalSpawnerBlock> codec() {
        return simpleCodec(PortalSpawnerBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces the placer: a player looking north places it facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PortalSpawnerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // With no ticker on the client, serverTick runs only on the server; createTickerHelper
        // gives null when the requested type is not the spawner's.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.PORTAL_SPAWNER, PortalSpawnerBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity spawner) {
            // Records the signal present at placement through initSignal as the starting level;
            // later changes arrive through onSignal instead.
            spawner.initSignal(level.getBestNeighborSignal(pos));
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        // Called for every neighbour change, not only redstone ones, so onSignal may receive the
        // same signal level again.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity spawner) {
            spawner.onSignal(server, level.getBestNeighborSignal(pos));
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a replacement by another block counts, so a state change within this block leaves
        // the entity alone. The entity is told before super.onRemove, which removes the block
        // entity, so it can still be reached here.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity spawner) {
            spawner.onSpawnerRemoved(server);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // Only the server sends, and only to a ServerPlayer; on the client this method just
        // reports the interaction.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity spawner) {
            Services.PLATFORM.sendPayloadToPlayer(serverPlayer, spawner.createOpenPayload(server));
        }
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
